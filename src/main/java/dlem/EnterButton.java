package dlem;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a button which gets activated when it has focus and the
 * enter key is pressed and released.
 */
public class EnterButton extends Button
{
	/**
	 * Constructs a button with the specified label.
	 * @param label  a string label for the button.
	 * @see java.awt.Button
	 * @see java.awt.Button#addActionListener
	 */
	public EnterButton( String label )
	{
		super( label );
		
		addKeyListener( new KeyAdapter()
		  {
			private boolean pressed = false;
			public synchronized void keyPressed( KeyEvent e )
			{
				if( e.getKeyCode() == KeyEvent.VK_ENTER )
					pressed = true;
				else
					pressed = false;
			}
			public synchronized void keyReleased( KeyEvent e )
			{
				if( pressed )
					if( e.getKeyCode() == KeyEvent.VK_ENTER )
					{
						ActionEvent ae = new ActionEvent( e.getSource(),
						  42, "" );
						pprocessActionEvent( ae );
					}
			}
		  });
	}
	
	final void pprocessActionEvent( ActionEvent ae )
	{
		processActionEvent( ae );
	}
}
