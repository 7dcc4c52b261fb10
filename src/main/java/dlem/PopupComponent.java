/*
 * Contract for AWT components that can hold a popup menu, open it at a given point and receive the
 * menu's action events.
 */
package dlem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

public interface PopupComponent extends ActionListener {
	void add(PopupMenu menu);

	void activatePopup(int x, int y);

	Dimension getSize();

	int getX();

	int getY();

	Container getParent();

	void addMouseListener(MouseListener listener);

	void addKeyListener(KeyListener listener);
}
