/*
 * Holds a list of objects through weak references, so being in the list never keeps an object
 * alive. After garbage collection an index can hold a cleared entry: get then returns null, and
 * size still counts it until the next add prunes cleared entries, which also shifts the indexes
 * after them. contains and remove compare with equals against live objects only.
 */
package weak;

import java.lang.ref.WeakReference;
import java.util.Vector;

//----------------------------------------------------------------------------------------------------

public class WVector{

//----------------------------------------------------------------------------------------------------

private Vector v = new Vector();

//----------------------------------------------------------------------------------------------------

public Object elementAt(int i){
	return get(i);
	}

//----------------------------------------------------------------------------------------------------

public void addElement(Object o){
	add(o);
	}

//----------------------------------------------------------------------------------------------------

public int size(){
	return v.size();
}

//----------------------------------------------------------------------------------------------------

public Object get(int i){

	WeakReference w = (WeakReference)v.get(i);

	if(w == null) return null;

	return w.get();
	}

//----------------------------------------------------------------------------------------------------

public void add(Object o){

	// Walks backwards so removing an entry does not shift the indexes still to be visited.
	for(int i=v.size()-1; i>=0; i--){ // drop the entries whose objects are gone
		if(((WeakReference)v.get(i)).get() == null) v.remove(i);
		}

	// add(null) stores a reference that is already empty, so get returns null for it and the next
	// add prunes it.
	WeakReference w = new WeakReference(o);
	
	v.add(w);
	}

//----------------------------------------------------------------------------------------------------

public Object remove(Object o){

	for(int i=0; i<v.size(); i++){
		
		WeakReference w = (WeakReference)v.get(i);

		if(w != null){
		
			Object o2 = w.get();

			if(o2 != null && o2.equals(o)){
				// Vector.remove(Object) uses equals, which WeakReference inherits from Object, so
				// only this first matching entry is removed and any later equal ones stay.
				v.remove(w);
				return o2;
				}
			}
		}

	return null;
	}

//----------------------------------------------------------------------------------------------------

public boolean contains(Object o){

	for(int i=0; i<v.size(); i++){
		WeakReference w = (WeakReference)v.get(i);

		if(w != null){
			Object o2 = w.get();
			if(o2 != null && o2.equals(o)) return true;
			}
		}

	return false;
	}

//----------------------------------------------------------------------------------------------------

public void clear(){
	v.clear();
	}

//----------------------------------------------------------------------------------------------------
}
