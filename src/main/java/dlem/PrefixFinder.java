package dlem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Timer;

import weak.WActionListener;

/**
 *  Selects certain entries in a list by prefix.
 *
 */
class PrefixFinder implements KeyListener, ActionListener {
	private PrefixListener listener;
	private Timer timer = new Timer(1500, new WActionListener(this));
	/**
	 *  Currently recognized prefix
	 */
	private String prefix = "";

	/**
	 *  Constructor.
	 *
	 *@param  listener component. the panel to scroll in
	 */
	PrefixFinder(PrefixListener listener) {
		this.listener = listener;
		listener.addKeyListener(this);
	}

	/**
	 *  Resets the keyhistory.
	 *
	 *@param  e  info about the event
	 */
	public synchronized void actionPerformed(ActionEvent e) {
		prefix = "";
		listener.resetPrefix();
		timer.stop();
		timer = new Timer(1500, new WActionListener(this));
	}

	/**
	 *  Moves to the next line in the scrollpane starting with keyhistory.
	 *
	 *@param  e  info about the event
	 */
	public synchronized void keyPressed(KeyEvent e) {
		if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
			timer.stop();
			timer.restart();
			prefix += e.getKeyChar();
			if (!listener.selectFirstPrefix(prefix.toLowerCase())) {
				listener.resetPrefix();
				timer.stop();
				timer.restart();
			}
		}
	}

	/**
	 *  Stops Timer. Has to be called when this PrefixFinder should no longer be
	 *  in use.
	 */
	public void dispose() {
		timer.stop();
	}

	/**
	 *  Don't care about this one
	 *
	 *@param  e  info about the event
	 */
	public void keyTyped(KeyEvent e) {
	}

	/**
	 *  Don't care about this one
	 *
	 *@param  e  info about the event
	 */
	public void keyReleased(KeyEvent e) {}
}
