/*
 * Static registry for the main frame and task bar, each set once by its setter and then read by
 * the rest of the program. getInternalFrameBounds derives the area left for inner windows from
 * both.
 */
package dlem;

import app.User;

import java.awt.Frame;
import java.awt.Rectangle;

public class Application
{
	private static TaskBar taskbar;
	private static Frame frame;
	
	/**
	 * Only the first call that finds the field empty stores a value; later calls are ignored.
	 */
	public synchronized static void setFrame( Frame frame )
	{
		if( Application.frame == null )
			Application.frame = frame;
	}
	
	public static User getUser()
	{
		return User.getInstance();
	}
	
	public synchronized static void setTaskBar( TaskBar taskbar )
	{
		if( Application.taskbar == null )
			Application.taskbar = taskbar;
	}
	
	public static Rectangle getInternalFrameBounds()
	{
		// Requires setFrame to have been called. With an 800-wide frame at x 0 and a 100-wide task
		// bar, the width becomes 687 and x becomes 3; the height shrinks by MENUFRAME_TOP_BORDER +
		// 6.
		Rectangle bounds = frame.getBounds();
		if( getTaskBar() != null )
		{
			bounds.width -= getTaskBar().getWidth() + 7 + 6;
		}
		bounds.x += 3;
		bounds.y += Windows.MENUFRAME_TOP_BORDER + 3;
		bounds.height -= Windows.MENUFRAME_TOP_BORDER + 6;
		return bounds;
	}
	
	public static TaskBar getTaskBar()
	{ return taskbar; }
	
	public static Frame getFrame()
	{ return frame; }
}
