/*
 * Attaches a popup menu to a PopupComponent. A key listener opens it on the popup shortcut, a
 * mouse listener opens it on the platform popup trigger, and the component then receives the
 * menu's actions.
 */
package dlem;

import java.awt.PopupMenu;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JViewport;

/**
 *  Handles popups for text areas
 *
 */
public class Popups {
	public static void addPopup(final PopupComponent component, PopupMenu menu) {
		component.addKeyListener(
			new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Typed and released events for the shortcut are consumed as well, so they
					// don't reach the component as ordinary input.
					if (Shortcuts.match(Shortcuts.POPUPMENU, e)) {
						e.consume();
					}
				}

				public void keyReleased(KeyEvent e) {
					if (Shortcuts.match(Shortcuts.POPUPMENU, e)) {
						e.consume();
					}
				}

				public void keyPressed(KeyEvent e) {
					if (Shortcuts.match(Shortcuts.POPUPMENU, e)) {
						// A view inside a JViewport sits at the negated scroll offset, so negating
						// its location gives the visible top-left corner.
						if (component.getParent() instanceof JViewport) {
							component.activatePopup(-component.getX(), -component.getY());
						} else {
							component.activatePopup(component.getX(), component.getY());
						}
						e.consume();
					}
				}
			});

		component.addMouseListener(
			new MouseAdapter() {
				public void mouseReleased(MouseEvent event) {
					if (event.isConsumed()) {
						return;
					}
					if (event.isPopupTrigger()) {
						component.activatePopup(event.getX(), event.getY());
						event.consume();
					}
				}

				public void mouseClicked(MouseEvent event) {
					if (event.isPopupTrigger()) {
						event.consume();
					}
				}

				// Some platforms raise the popup trigger on press and others on release, so both
				// events are handled.
				public void mousePressed(MouseEvent event) {
					if (event.isPopupTrigger()) {
						component.activatePopup(event.getX(), event.getY());
						event.consume();
					}
				}
			});


		// The component takes ownership of the menu and is registered as its ActionListener, so
		// chosen items reach the component's actionPerformed.
		component.add(menu);
		menu.addActionListener(component);
	}
}
