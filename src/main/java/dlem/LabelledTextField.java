/*
 * An AWT panel that lays out a right-aligned label, a component and an optional left-aligned
 * trailing label in one row of equal-width grid cells. When the component is an AWT TextField, all
 * of its text is selected when it gains focus and the selection is cleared when it loses focus.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <code>LabelledTextField</code>
 * Lays out a label next to a component, with an optional trailing label.
 */
class LabelledTextField extends Panel {
	/**
	 * @param c
	 */
	LabelledTextField(Component c, String text) {
		this(c,text,null);
	}
	/**
	 * @param c
	 */
	LabelledTextField(String text, Component c) {
		// Same result as the other two-argument constructor; only the order of the arguments
		// differs.
		this(c,text,null);
	}
	/**
	 * @param c
	 */
	LabelledTextField(final Component c, String text, String extra) {
		super();
		// The BorderLayout constraints passed to add are ignored by GridLayout, so the columns
		// follow the order of the add calls: label, component, extra.
		setLayout(new GridLayout(1,extra==null?2:3));
		add(new Label(text,Label.RIGHT),BorderLayout.WEST);
		add(c,BorderLayout.CENTER);
		if (extra != null)
			add(new Label(extra,Label.LEFT),BorderLayout.EAST);
		
		c.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (c instanceof java.awt.TextField)
					((java.awt.TextField)c).selectAll();
			}
			public void focusLost(FocusEvent e) {
				if (c instanceof java.awt.TextField)
					((java.awt.TextField)c).select(0,0);
			}
		});
	}
}
