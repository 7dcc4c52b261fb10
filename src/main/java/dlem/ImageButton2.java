/*
 * A fixed-size button whose icon is loaded by JarResources from a path, with an optional second
 * icon shown while it is disabled. Preferred and minimum size both return one stored dimension,
 * 50x50 by default, so setPreferredSize sets both. Gaining or losing focus triggers a repaint.
 */
package dlem;

import io.JarResources;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * <code>ImageButton2</code>
 */
final class ImageButton2 extends JButton implements FocusListener {
	private Dimension preferredSize = new Dimension(50,50);
	private ImageIcon icon,disIcon;

	public ImageButton2(String iconPath) {
		this(iconPath,null,"");
	}

	public ImageButton2(String iconPath, String toolTip) {
		this(iconPath,null,toolTip);
	}

	public ImageButton2(String iconPath, String disIconPath,String toolTip) {
		// The disabled icon is loaded only when a path is given; without it the button keeps its
		// normal icon when disabled.
		icon = new ImageIcon(JarResources.getInstance().getImage(iconPath));
		if (disIconPath != null)
			disIcon = new ImageIcon(JarResources.getInstance().getImage(disIconPath));
		setIcon(icon);
		setToolTipText(toolTip);
		// Sets the initial size from the stored dimension so the button has a size before any
		// layout runs.
		setSize(getMinimumSize());
		addFocusListener(this);
	}
	public void focusGained(FocusEvent e) {
		repaint();
	}

	public void focusLost(FocusEvent e) {
		repaint();
	}
	public void setPreferredSize(Dimension d) {
		preferredSize = d;
	}
	/**
	 * Goes through getMinimumSize, so both sizes always report the same stored dimension.
	 */
	public Dimension getPreferredSize() {
		return getMinimumSize();
	}
	public Dimension getMinimumSize() {
		return preferredSize;
	}
	private boolean enabled = true;
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		enabled = b;
		// Swaps the icon on every call, so re-enabling restores the normal icon.
		if (!b && disIcon != null) {
			setIcon(disIcon);
		}
		else {
			setIcon(icon);
		}
		repaint();
	}
}
