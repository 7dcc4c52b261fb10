package dlem;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

public class MyCaret extends DefaultCaret {
	/**
	 * Shows the caret and the selection whenever focus is gained.
	 */
	public void focusGained(FocusEvent e) {
		setVisible(true);
		setSelectionVisible(true);
	}
}
