/*
 * Wraps an optional child component and paints a two-pixel horizontal rule, gray above white,
 * along its top or bottom edge. The insets keep three pixels clear above and below the child so
 * that it does not cover the rule. setShowBorder turns off both the rule and that reserved space.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * <code>HorisontalLinePanel</code>
 * Paints a line above or below the child panel (if any)
 */
class HorisontalLinePanel extends MyPanel {
	private Color color1 = Color.gray;
	private Color color2 = Color.white;
	/**
	 * Chooses the edge: true puts the rule at the bottom, false at the top.
	 */
	private boolean bottom = false;
	private boolean showBorder = true;
	/**
	 * @param c
	 */
	HorisontalLinePanel(Component c,boolean bottom) {
		this.bottom = bottom;
		setLayout(new BorderLayout());
		add(c,BorderLayout.CENTER);
	}

	HorisontalLinePanel(boolean bottom) {
		this.bottom = bottom;
	}

	HorisontalLinePanel() {
		this(false);
	}
	/**
	 * @see java.awt.Container#getInsets() 
	 */
	public Insets getInsets() {
		if (!showBorder)
			return new Insets(0,0,0,0);
		// Three pixels top and bottom leave room for the two rule lines on either edge, with zero
		// insets at the sides.
		return new Insets(3,0,3,0);
	}
	/**
	 * @param b
	 */
	public void setShowBorder(boolean b) {
		this.showBorder = b;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (!showBorder)
			return;
		if (bottom) {
			g.setColor(color1);
			// The rule uses the last two pixel rows; for a height of 20, gray is drawn at y=18 and
			// white at y=19.
			g.drawLine(0,getSize().height-2,getSize().width,getSize().height-2);
			g.setColor(color2);
			g.drawLine(0,getSize().height-1,getSize().width,getSize().height-1);
		}
		else {
			g.setColor(color1);
			// The top rule sits at y=1 and y=2, inside the three-pixel top inset.
			g.drawLine(0,1,getSize().width,1);
			g.setColor(color2);
			g.drawLine(0,2,getSize().width,2);
		}		
	}
}
