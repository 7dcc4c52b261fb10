/*
 * A Swing panel that paints its own stored border, etched by default, after its children, and
 * reserves four-pixel insets for it. Setting the border to null removes both the painting and the
 * insets.
 */
package dlem;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * <code>JBorderPanel</code>
 */
class JBorderPanel extends JPanel {
	private Border border;

	JBorderPanel() {
		this(BorderFactory.createEtchedBorder());
	}
	/**
	 * @param b
	 */
	JBorderPanel(Border b) {
		super();
		this.border = b;
	}
	/**
	 * @see javax.swing.JComponent#getInsets()
	 */
	public Insets getInsets() {
		if (border == null)
			return new Insets(0,0,0,0);
		return new Insets(4,4,4,4);
	}
	/**
	 * @param b
	 */
	public void setBorder(Border b) {
		// Keeps the border in this class's field and never calls the superclass setter, so the
		// normal Swing border painting is bypassed and paint() draws it instead.
		this.border = b;
		repaint();
	}
	/**
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (border != null)
			border.paintBorder(this, g, 1, 1, getSize().width-2, getSize().height-2);
	}
}
