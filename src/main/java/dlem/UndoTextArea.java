/*
 * Adds to TextArea a second text setter, setUnUndoableText, alongside the inherited setText.
 */
package dlem;

public interface UndoTextArea extends TextArea {
	void setUnUndoableText(String text);
}
