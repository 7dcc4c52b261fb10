/*
 * AWT panel that defaults to BorderLayout and sets the default cursor.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Panel;

class MyPanel extends Panel {
	MyPanel() {
		this(new BorderLayout());
	}

	MyPanel(LayoutManager l) {
		super(l);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
}
