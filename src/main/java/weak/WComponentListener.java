/*
 * Lets a ComponentListener be registered with AWT components without the registration keeping it
 * reachable. The wrapper holds the real listener only through its weak reference, and each of the
 * four callbacks fetches it and forwards the event unchanged. Once the listener has been
 * garbage-collected, events are dropped.
 */
package weak;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.lang.ref.WeakReference;

public class WComponentListener extends WeakReference implements ComponentListener{

//----------------------------------------------------------------------------------------------------

	public WComponentListener(ComponentListener cl){
		// The caller must keep its own strong reference to the listener, or it may be collected
		// and stop receiving events.
		super(cl);	
	}

//----------------------------------------------------------------------------------------------------

	public void componentResized(ComponentEvent ce){
		// Reading get() once into a local means the null check and the call act on the same
		// object, even if collection happens in between.
		ComponentListener cl = (ComponentListener)get();
		if(cl != null) cl.componentResized(ce);
	}	
	
//----------------------------------------------------------------------------------------------------

	public void componentMoved(ComponentEvent ce){
		ComponentListener cl = (ComponentListener)get();
		if(cl != null) cl.componentMoved(ce);
		}
	
//----------------------------------------------------------------------------------------------------
	
	public void componentHidden(ComponentEvent e) {
		ComponentListener cl = (ComponentListener)get();
		if(cl != null) cl.componentHidden(e);
		
	}

//----------------------------------------------------------------------------------------------------

	public void componentShown(ComponentEvent e) {
		ComponentListener cl = (ComponentListener)get();
		if(cl != null) cl.componentShown(e);
		
	}
	
//----------------------------------------------------------------------------------------------------

}
