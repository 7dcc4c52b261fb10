/*
 * Lets a WindowListener be registered with a window without the window keeping that listener
 * alive. The listener is reachable from here only through this wrapper's weak reference. Each of
 * the seven WindowListener callbacks reads the referent once and forwards the event unchanged if
 * it still exists. If it does not, the callback does nothing. Nothing here unregisters the
 * wrapper, so after collection it stays attached and ignores events.
 */
package weak;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;

public class WWindowListener extends WeakReference implements WindowListener{

//----------------------------------------------------------------------------------------------------

public WWindowListener(WindowListener wl){
	// Only a weak link is kept, so whoever creates the wrapper must hold the listener strongly for
	// as long as events should arrive.
	super(wl);
	}
	
//----------------------------------------------------------------------------------------------------

public void windowClosing(WindowEvent we){

	// The referent is copied to a local once, because a second get() could return null after the
	// check.
	WindowListener wl = (WindowListener)get();

	// A null here means the listener has been collected, and the closing event is ignored.
	if(wl != null) wl.windowClosing(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowClosed(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	if(wl != null) wl.windowClosed(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowOpened(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	if(wl != null) wl.windowOpened(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowActivated(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	if(wl != null) wl.windowActivated(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowDeactivated(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	if(wl != null) wl.windowDeactivated(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowIconified(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	if(wl != null) wl.windowIconified(we);
	}

//----------------------------------------------------------------------------------------------------

public void windowDeiconified(WindowEvent we){

	WindowListener wl = (WindowListener)get();

	// All seven callbacks follow the same read-check-forward pattern, so each event type is
	// forwarded independently.
	if(wl != null) wl.windowDeiconified(we);
	}

//----------------------------------------------------------------------------------------------------
}
