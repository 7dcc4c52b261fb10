/*
 * An AWT panel that draws a Swing border itself, by default an etched one, and reserves a fixed
 * margin for it.
 */
package dlem;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

class BorderPanel extends Panel
{
    private Border border;

    BorderPanel()
    {
        this( BorderFactory.createEtchedBorder() );
    }

    BorderPanel( Border border )
    { this.border = border; }

    public Insets getInsets()
    {
        // The 4-pixel inset does not depend on the border's own insets; with no border the panel
        // uses the full area.
        if( border == null ) return new Insets( 0, 0, 0, 0 );
        return new Insets( 4, 4, 4, 4 );
    }

    void setBorder( Border border )
    {
        this.border = border;
        this.repaint();
    }

    public void paint( Graphics g )
    {
        super.paint( g );
        // The border is drawn 1 pixel in from each edge: a 100x50 panel gets a 98x48 border at
        // (1,1).
        if( border != null )
            border.paintBorder( this, g, 1, 1, this.getSize().width-2, this.getSize().height-2 );
    }
}
