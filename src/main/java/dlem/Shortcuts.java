/*
 * Defines a fixed set of keyboard shortcuts as constants, each pairing a label with a key code and
 * required Control, Alt and Shift states, and tests key events against them through the static
 * match method. A modifier left null is not checked, and a shortcut may carry an alternative
 * binding that is tried when the main key code differs.
 */
package dlem;

import java.awt.event.KeyEvent;

public class Shortcuts 
{
	public static final Shortcuts POPUPMENU = 
		new Shortcuts("Activate popup menu",KeyEvent.VK_DOWN,false,true,false);
	public static final Shortcuts LOAD_FILE = 
		new Shortcuts("Load file",KeyEvent.VK_O,true,false,false);
	public static final Shortcuts SAVE_FILE =
		new Shortcuts("Save file",KeyEvent.VK_S,true,false,false);
	public static final Shortcuts SAVE_FILE_AS =
		new Shortcuts("Save file as",KeyEvent.VK_S,true,false,true);
	public static final Shortcuts PRINT =
		new Shortcuts("Print",KeyEvent.VK_P,true,false,false);
	public static final Shortcuts CLOSE_DIALOG =
		new Shortcuts("Close dialog",KeyEvent.VK_ESCAPE,false,false,false);
	public static final Shortcuts CODE_COMPLETION =
		new Shortcuts("Code completion",KeyEvent.VK_ALT,null,null,null);
	public static final Shortcuts TRACE_PARSER_BUILD_TREE =
		new Shortcuts("Build tree (Trace parser)",KeyEvent.VK_F5,false,false,false);
	public static final Shortcuts HELP =
		new Shortcuts("Help",KeyEvent.VK_F1,false,false,false);
	public static final Shortcuts FIND =
		new Shortcuts("Find",KeyEvent.VK_F,true,false,false);
	public static final Shortcuts FIND_NEXT =
		new Shortcuts ("Find next",KeyEvent.VK_F3,false,false,false);
	public static final Shortcuts GO_TO_LINE =
		new Shortcuts("Go to line",KeyEvent.VK_G,true,false,false);
	public static final Shortcuts REPLACE =
		new Shortcuts("Replace",KeyEvent.VK_H,true,false,false);
	public static final Shortcuts SELECT_ALL =
		new Shortcuts("Select all",KeyEvent.VK_A,true,false,false);
	public static final Shortcuts UNDO =
		new Shortcuts("Undo",KeyEvent.VK_Z,true,false,false);
	public static final Shortcuts REDO =
		new Shortcuts("Redo",KeyEvent.VK_Y,true,false,false);
	public static final Shortcuts SYNCHRONIZE_TREE_TRACE =
		new Shortcuts ("Synchronize tree/trace (Trace parser)",KeyEvent.VK_F6,false,false,false);
	public static final Shortcuts NEXT_GLYPH =
		new Shortcuts("Jump to next \u00a4",KeyEvent.VK_J,true,false,false);
	public static final Shortcuts EXECUTE_QUERY =
		new Shortcuts("Execute query",KeyEvent.VK_E,true,false,false);
	public static final Shortcuts STOP_QUERY =
		new Shortcuts("Stop query",KeyEvent.VK_PAUSE,true,true,false);
	public static final Shortcuts GO_TO_BLOCK_HEADER = 
		new Shortcuts("Go to block header",KeyEvent.VK_B,true,false,false);

	
	/**
	 * Null means match skips this modifier; the boolean constructor never leaves these null.
	 */
	private Boolean control;
	private Boolean alt;
	private Boolean shift;
	private String description; 
	private int code;
	/**
	 * Second binding consulted only when the key code fails; its own alternative would be followed
	 * as well, recursively.
	 */
	private Shortcuts alternative;
	
	static
	{
		// Static initializers run in textual order, so EXECUTE_QUERY already exists here; this
		// adds plain F5 as a second way to execute a query.
		EXECUTE_QUERY.setAlternative(new Shortcuts("Execute query",KeyEvent.VK_F5,false,false,false));
	}
	
	public static boolean match (Shortcuts shortcut, KeyEvent keyEvent)
	{
		// A code of -1 accepts any key. Otherwise a wrong key code hands the whole decision to the
		// alternative, whose own modifiers apply: F5 alone fails EXECUTE_QUERY's E but matches its
		// alternative.
		if (shortcut.code != -1 && shortcut.code != keyEvent.getKeyCode())
			if (shortcut.getAlternative() != null)
			{
				if (match(shortcut.getAlternative(),keyEvent))
					return true;
				else
					return false;
			}
			else
				return false;		
		
		// Each non-null flag must equal the event state exactly, so Ctrl+Shift+S fails SAVE_FILE
		// but matches SAVE_FILE_AS.
		if (	shortcut.control != null && shortcut.control.booleanValue() != keyEvent.isControlDown() ||
			shortcut.alt != null && shortcut.alt.booleanValue() != keyEvent.isAltDown() ||
			shortcut.shift != null && shortcut.shift.booleanValue() != keyEvent.isShiftDown())
			return false;
					
		return true;
	}
	
	/**
	 * Used for primitive literals; wrapping every flag makes match check all three modifiers.
	 */
	private Shortcuts (String description, int code, boolean control, boolean alt, boolean shift)
	{
		this.description = description;
		this.code = code;
		this.control = new Boolean (control);
		this.alt = new Boolean (alt);
		this.shift = new Boolean (shift);
	}
	
	private Shortcuts (String description, int code, Boolean control, Boolean alt, Boolean shift)
	{
		this.description = description;
		this.code = code;
		this.control = control;
		this.alt = alt;
		this.shift = shift;
	}
	
	/**
	 * Private, so alternatives can only be attached inside this class, as the static block does.
	 */
	private void setAlternative (Shortcuts alternative)
	{
		this.alternative = alternative;
	}
	
	private Shortcuts getAlternative ()
	{
		return alternative;
	}
}
