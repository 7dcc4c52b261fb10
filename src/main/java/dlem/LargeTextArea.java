package dlem;

import java.awt.event.TextListener;

/**
 * <code>LargeTextArea</code>
 * Contains large amounts of text. It maintains a text string that can go horisontally and/or vertically beyond the visible area.
 */
public interface LargeTextArea extends TextArea {
	/**
	 * Should return a boolean value indicating if the text set as input (setText(String)) contains
	 * more text that can be viewed to the right.
	 */
	boolean hasMoreRight();
	/**
	 * Should return a boolean value indicating if the text set as input (setText(String)) contains
	 * more text that can be viewed to the left.
	 */
	boolean hasMoreLeft();

	/**
	 * Should start showing text that is hidden to the right of the area.
	 * Typically used with a listener to an horizontal scrollbar.
	 */
	void incrementOffset();
	/**
	 * Should start showing text that is hidden to the left of the area.
	 * Typically used with a listener to an horizontal scrollbar.
	 */
	void decrementOffset();
	/**
	 * Should start showing text that is hidden to the right of the area.
	 * Do as incrementOffset but in one move through the text.
	 */
	void incrementOffsetToEnd();
	/**
	 * Should start showing text that is hidden to the left, i.e. scrolling to the start of the row.
	 * Do as decrementOffset but in one move through the text.
	 */
	void decrementOffsetToHome();
	void addTextListener(TextListener l);
	int getCurrentPage();
	int getTotalPages();
}
