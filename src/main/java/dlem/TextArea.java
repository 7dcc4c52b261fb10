/*
 * Declares the editing surface a text area must offer on top of Dropable: whole-text and range
 * replacement, caret and selection control, and registration of caret, key and focus listeners.
 */
package dlem;

import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

import javax.swing.event.CaretListener;

interface TextArea extends Dropable {
	public String getSelectedLine();
	public void addCaretListener(CaretListener listener);
	public void setText(String text);
	public String getText();
	public String getSelectedText();
	public boolean isEditable();
	public void addKeyListener(KeyListener listener);
	public void addFocusListener(FocusListener listener);
	public Font getFont();
	public int getCaretPosition();
	public void setCaretPosition(int position);
	public void insert(String text, int position);
	public void select(int start, int end);
	public int getSelectionEnd();
	public int getSelectionStart();
	public void requestFocus();
	public void replaceRange(String str, int start, int end);
	/**
	 * Nothing declared here links the dirty flag to setText or other edits; it is read and written
	 * only through this pair.
	 */
	public void setDirty(boolean b);
	public boolean isDirty();
}
