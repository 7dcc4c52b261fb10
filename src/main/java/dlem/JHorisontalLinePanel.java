/*
 * The Swing version of the line panel: it wraps an optional child and paints a gray-over-white
 * two-pixel rule along its top or bottom edge. The rule is drawn after the children. Three-pixel
 * top and bottom insets keep the child off the rule. setShowBorder turns off both the rule and the
 * insets.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * <code>JHorisontalLinePanel</code>
 * Paints a line above or below the child panel (if any)
 */
class JHorisontalLinePanel extends JPanel {
	private Color color1 = Color.gray;
	private Color color2 = Color.white;
	/**
	 * When true the rule goes along the bottom edge; when false, along the top.
	 */
	private boolean bottom = false;
	private boolean showBorder = true;
	/**
	 * @param c
	 */
	JHorisontalLinePanel(Component c,boolean bottom) {
		this.bottom = bottom;
		setLayout(new BorderLayout());
		add(c,BorderLayout.CENTER);
	}

	JHorisontalLinePanel(boolean bottom) {
		this.bottom = bottom;
	}

	JHorisontalLinePanel() {
		this(false);
	}
	/**
	 * @see javax.swing.JComponent#getInsets()
	 */
	public Insets getInsets() {
		if (!showBorder)
			return new Insets(0,0,0,0);
		// The three-pixel top and bottom insets leave room for the two rule lines.
		return new Insets(3,0,3,0);
	}
	/**
	 * @param b
	 */
	public void setShowBorder(boolean b) {
		this.showBorder = b;
	}
	/**
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	public void paint(Graphics g) {
		super.paint(g);
		if (!showBorder)
			return;
		if (bottom) {
			g.setColor(color1);
			// For a height of 30, gray is drawn at y=28 and white at y=29, the last two rows.
			g.drawLine(0,getSize().height-2,getSize().width,getSize().height-2);
			g.setColor(color2);
			g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);
		}
		else {
			g.setColor(color1);
			// The top rule uses rows 1 and 2, leaving row 0 empty.
			g.drawLine(0,1,getSize().width,1);
			g.setColor(color2);
			g.drawLine(0,2,getSize().width,2);
		}		
	}
}
