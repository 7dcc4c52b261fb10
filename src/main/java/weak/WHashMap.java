package weak;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keys are weak through WeakHashMap and values are weak through the wrappers. get returns null
 * both for a missing key and for a collected value. Inherited methods see the WeakReference
 * wrappers.
 */
public class WHashMap extends WeakHashMap{

//----------------------------------------------------------------------------------------------------
// on put, wrap the value with a weak reference

public Object put(Object key, Object value){
	Object old = super.put(key, new WeakReference(value));
	return old == null ? null : ((WeakReference)old).get();
	}

//----------------------------------------------------------------------------------------------------
// on get, unwrap the object from the weak reference

public Object get(Object key){

	Object value = super.get(key);

	if(value == null) return null;

	return ((WeakReference)value).get();
	}

//----------------------------------------------------------------------------------------------------
}
