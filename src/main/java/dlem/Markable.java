package dlem;

import java.awt.Color;

/**
 * Lets a component mark given text in a colour and clear the marks.
 */
interface Markable {
	boolean mark(String text, Color color);
	void unmark();
}
