/*
 * The base dialog that sends both the window close button and the close-dialog shortcut through
 * close(). close() hides the dialog and then tells each registered CloseListener, in list order.
 * validate() registers the dialog as key listener on its components, so the shortcut works from
 * whichever component has focus.
 */
package dlem;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

import weak.WVector;

/**
 * <code>JCloseDialog</code>
 */
class JCloseDialog extends JDialog implements KeyListener {
	private WVector closeListeners = new WVector();

	JCloseDialog(Frame parent, String title, boolean modal) {
		super(parent,title,modal);
		init();
	}

	JCloseDialog(Dialog parent, String title, boolean modal) {
		super(parent,title,modal);
		init();
	}

	private void init() {
		// Turns off Swing's own close handling so that the closing event reaches close() and the
		// listeners hear about it.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
		  public void windowClosing(WindowEvent e) {
				close();
		  }
		});
	}
	public void show() {
		super.show();
	}
	/**
	 * @param l
	 */
	void addCloseListener(CloseListener l) {
		// Removes the listener before appending it, so registering it again moves it to the end of
		// the list.
		closeListeners.remove(l);
		closeListeners.addElement(l);
	}

	/**
	 * Hides the dialog and notifies the close listeners.
	 */
	protected void close() {
		// Returns early when the dialog is already hidden, so a second close request does not
		// notify the listeners twice.
		if (!isVisible())
			return;
		// Calls super.hide() rather than hide(), so a subclass's hide override, such as
		// MessageDialog's, is not run on this path.
		super.hide();
		for (int i=0; i<closeListeners.size(); i++)  {
			CloseListener l = (CloseListener)closeListeners.get(i);
			// Entries that come back null from the list are skipped.
			if (l != null)
				l.close(this);
		}
	}
	/* 
	 * @see java.awt.Container#validate()
	 */
	public void validate() {
		super.validate();
		// Runs after each validation, so components added later also get this dialog as key
		// listener.
		Containers.addKeyListenerAll(this,this);
	}

	/**
	 * Closes the dialog when the close-dialog shortcut is pressed.
	 * @param e
	 */
	public void keyPressed(KeyEvent e) {
		if (Shortcuts.match(Shortcuts.CLOSE_DIALOG,e)) {
			close();
			e.consume();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
