/*
 * Static helpers over AWT component trees. getAllComponents flattens a container into a pre-order
 * list in which the container itself comes first and nested containers also appear. The other
 * helpers loop over that list from index 1, so they act on every descendant but never on the root.
 * The listener helpers remove before adding, so repeated calls never register a listener twice on
 * one component.
 */
package dlem;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Vector;

// ______________________________________________________________________
// ____________________________ Containers _______________________________
// ______________________________________________________________________


class Containers
{
    static Container getContainer( Component c )
    {
		// walk up the parents until a container is found
		Component temp = c;
		while( !( temp instanceof Container ))
		{
			if( temp == null ) return null;
			temp = temp.getParent();
		}
		return ( Container )temp;
    }

    static boolean anyChildComponentHasFocus( Container cont )
    {
        Component[] all = getAllComponents( cont );
        // Starting at 1 skips the container itself, so only descendants count.
        for( int i = 1; i < all.length; i++ )
        {
            if( all[ i ].hasFocus())
                return true;
        }
        return false;
    }

    static Component[] getAllComponents( Container cont )
    {
        Vector v = getAllComponents( cont, new Vector() );
        Component[] retVal = new Component[ v.size() ];
        for( int i = 0; i < v.size(); i++ )
        {
            retVal[ i ] = ( Component )v.get( i );
        }
        return retVal;
    }

    static private Vector getAllComponents( Container cont, Vector v )
    {
        Component[] comp = cont.getComponents();
        // Added before its children, so the root is always index 0. For a panel holding a button
        // and a subpanel with a label, the order is panel, button, subpanel, label.
        v.add( cont );
        for( int i = 0; i < comp.length; i++ )
        {
            if( comp[ i ] instanceof Container )
                getAllComponents(( Container )comp[ i ], v );
            else
                v.add( comp[ i ] );
        }
        return v;
    }

    static void addFocusListenerAll( Container cont, FocusListener fl )
    {
        Component[] comp = getAllComponents( cont );
        // Starts at 1 so the root container gets no listener.
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeFocusListener( fl );
            comp[ i ].addFocusListener( fl );
        }
    }

    static void removeFocusListenerAll( Container cont,
      FocusListener fl )
    {
        Component[] comp = getAllComponents( cont );
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeFocusListener( fl );
        }
    }

    static void removeKeyListenerAll( Container cont,
      KeyListener kl )
    {
        Component[] comp = getAllComponents( cont );
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeKeyListener( kl );
        }
    }

    static void addKeyListenerAll( Container cont,
      KeyListener kl )
    {
        Component[] comp = getAllComponents( cont );
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeKeyListener( kl );
            comp[ i ].addKeyListener( kl );
        }
    }

    static void addMouseListenerAll( Container cont,
      MouseListener ml )
    {
        Component[] comp = getAllComponents( cont );
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeMouseListener( ml );
            comp[ i ].addMouseListener( ml );
        }
    }

    static void removeMouseListenerAll( Container cont,
      MouseListener ml )
    {
        Component[] comp = getAllComponents( cont );
        for( int i = 1; i < comp.length; i++ )
        {
            comp[ i ].removeMouseListener( ml );
        }
    }
}
