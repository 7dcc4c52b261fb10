/*
 * Declares prefix selection, prefix reset and key-listener registration for an implementing
 * component.
 */
package dlem;

import java.awt.event.KeyListener;

interface PrefixListener {
	boolean selectFirstPrefix(String lowerCasePrefix);

	void addKeyListener(KeyListener l);

	void removeKeyListener(KeyListener l);

	void resetPrefix();
}
