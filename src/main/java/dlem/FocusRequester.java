package dlem;

import java.awt.Component;

import javax.swing.SwingUtilities;

/*
 * Requests the keyboard focus for a component later, on the AWT event thread.
 */

class FocusRequester implements Runnable {
    private Component comp;

    public FocusRequester(Object comp) {
	if (!(comp instanceof Component))
	    throw new RuntimeException("FocusRequester can only be used with java.awt.Component, not "+comp.getClass());
	this.comp = (Component) comp;
	try {
	    SwingUtilities.invokeLater(this);
	}
	catch(Exception e) {
	    e.printStackTrace();
	}
    }


    public void run() {     // Called on the AWT event thread
	if (comp != null)
	    comp.requestFocus();
    }
}
