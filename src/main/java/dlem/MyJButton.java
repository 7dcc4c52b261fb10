/*
 * A button that, when given a task with a database property, takes that database's colour and ID.
 * It can be given fixed insets and always prefers a width of 90.
 */
package dlem;

import db.IDatabase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JButton;

/**
 * <code>MyJButton</code>
 */
class MyJButton extends JButton {
	Insets insets;
	String id;
	Color color;
	/**
	 * @param text
	 * @param task
	 */
	MyJButton(String text, Task task) {
		super(text);
		// Without a task, color and id stay null.
		if (task == null)
			return;
		IDatabase db = (IDatabase)task.getTaskProperty(Task.DATABASE_PROPERTYNAME);
		if (db != null) {
			color = db.getColor();
			id = db.getID();
		}
	}

	/**
	 * @param insets
	 */
	void setInsets(Insets insets) {
		this.insets = insets;
	}
	/**
	 * @see java.awt.Container#getInsets()
	 */
	public Insets getInsets() {
		return insets == null ? super.getInsets() : insets;
	}

	public Dimension getPreferredSize() {
		// The width is fixed at 90 pixels whatever the label, and only the height comes from the
		// default size.
		return new Dimension(90,super.getPreferredSize().height);
	}
	/**
	 * @param g
	 */
	public void paint(Graphics g) {
		super.paint(g);
	}
}
