package dlem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * <code>KeyListeners</code>
 */
public class KeyListeners {
	/**
	 * Does nothing.
	 */
	public static void removeGlobalKeyPressedListener(Container c,KeyCommand command) {
	}
	/**
	 * Runs the command for key presses in the container and all its current and future children.
	 */
	public static void addGlobalKeyPressedListener(Container c, final KeyCommand command) {
		final KeyAdapter o = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.isConsumed())
					return;
				command.exec(e);
			}
		};

		final ContainerAdapter ca = new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				if (e.getChild() instanceof Container) 
					addListener((Container)e.getChild(),o,this);
				else
					e.getChild().addKeyListener(o);
			}
		};
		addListener(c,o,ca);
	}
	/**
	 * Runs the command for key releases in the container and all its current and future children.
	 */
	public static void addGlobalKeyReleasedListener(Container c, final KeyCommand command) {
		final KeyAdapter o = new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.isConsumed())
					return;
				command.exec(e);
			}
		};

		final ContainerAdapter ca = new ContainerAdapter() {
			public void componentAdded(ContainerEvent e) {
				if (e.getChild() instanceof Container) 
					addListener((Container)e.getChild(),o, this);
				else
					e.getChild().addKeyListener(o);
			}
		};
		addListener(c,o,ca);
	}
	/**
	 * Adds the listeners to the container and, recursively, to its children.
	 */
	static void addListener(Container c, KeyListener l, ContainerListener cl) {
		c.addKeyListener(l);
		c.setFocusTraversalKeysEnabled(false); // lets Ctrl+Tab and Tab reach the listener
		c.addContainerListener(cl);		
		Component[] children = c.getComponents();
		for (int i=0; i<children.length; i++) {
			if (children[i] instanceof Container) 
				addListener((Container)children[i],l,cl);
			else
				children[i].addKeyListener(l);
		}
	}
}
