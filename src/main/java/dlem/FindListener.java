package dlem;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

//--------------------------------------------------------------------------
interface FindListener{
	/**
	 * JComponent already declares these methods, so a Swing component meets them without extra
	 * code.
	 */
	public void addFocusListener(java.awt.event.FocusListener a);
	public void addKeyListener(java.awt.event.KeyListener a);
	public void removeKeyListener(java.awt.event.KeyListener a);
	//---
	public boolean hasFocus();
	public void requestFocus();
	public Font getFont();
	// title for the object being applied
	public String getTitle();
	// get the color of the positioner
	public Color getColor();
	public Border border();

	// find a string in the listener:
	// The string should be selected otherwise scrolled and made visible.
	// Note that the selected string need not be equal to the search string,
	// (from editor windows - regular expressions) though likely.
	// It may return null if the text was not matched!
	public String find(String text, boolean matchCase);
	// get the active selected content if any
	public String getSelectedText();
	/**
	 * Returned as Object, so callers must cast to use it.
	 */
	public Object getFindDialog();

}
