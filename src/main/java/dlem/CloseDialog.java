/*
 * A dialog that hides itself and notifies its registered close listeners. It closes when the
 * window is closed or when the close shortcut is pressed in any component. Because validate
 * attaches the key listener to every component below the dialog, components added later get it
 * after the next validation.
 */
package dlem;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import weak.WVector;

// ______________________________________________________________________
// ___________________________ CloseDialog ______________________________
// ______________________________________________________________________

class CloseDialog extends Dialog implements KeyListener
{
	private WVector closeListeners = new WVector();
	
	CloseDialog( Frame frame, String title, boolean modal )
	{
	    super( frame, title, modal );
	    init();
	}
	
	CloseDialog( java.awt.Dialog dialog, String title, boolean modal )
	{
	    super( dialog, title, modal );
	    init();
	}
	    
	private void init()
	{
	    addWindowListener( new WindowAdapter()
	    {
	        public void windowClosing( WindowEvent e )
	        {
	            close();
	        }
	    });
	}

	public void show()
	{
	    super.show();
	}

	void addCloseListener( CloseListener cl )
	{
	    // Removing first prevents duplicate registration and moves a re-added listener to the end
	    // of the notification order.
	    closeListeners.remove( cl );
	    closeListeners.addElement( cl );
	}

	protected void close()
	{
	    // Guards against notifying listeners again when the dialog is already hidden.
	    if( !isVisible() ) return;
	    super.hide();
	    for( int i = 0; i < closeListeners.size(); i++ )
	    {
	        CloseListener cl = ( CloseListener )closeListeners.get( i );
	        if( cl != null )
	            cl.close( this );
	    }
	}

	public void validate()
	{
	    super.validate();
	    // Remove-then-add inside addKeyListenerAll keeps repeated validation from stacking
	    // listeners.
	    Containers.addKeyListenerAll( this, this );
	}

	public void keyPressed( KeyEvent evt )
	{
	    if( Shortcuts.match( Shortcuts.CLOSE_DIALOG, evt ))
	    {
	        close();
	        evt.consume();
	    }
	}

	public void keyTyped( KeyEvent evt ) {}
	public void keyReleased( KeyEvent evt ) {}
}
