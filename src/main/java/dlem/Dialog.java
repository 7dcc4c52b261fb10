/*
 * Base dialog whose every constructor passes its arguments to java.awt.Dialog and then calls the
 * common init hook.
 */
package dlem;

import java.awt.Frame;

public class Dialog extends java.awt.Dialog
{
	public Dialog( java.awt.Dialog parent )
	{
		super( parent );
		init();
	}

	public Dialog( java.awt.Dialog parent, String title )
	{
		super( parent, title );
		init();
	}

	public Dialog( java.awt.Dialog parent, String title, boolean modal )
	{
		super( parent, title, modal );
		init();
	}

	public Dialog( Frame parent )
	{
		super( parent );
		init();
	}

	public Dialog( Frame parent, boolean modal )
	{
		super( parent, modal );
		init();
	}

	public Dialog( Frame parent, String title )
	{
		super( parent, title );
		init();
	}

	public Dialog( Frame parent, String title, boolean modal )
	{
		super( parent, title, modal );
		init();
	}
	
	/**
	 * Runs last in each constructor and is currently empty, so one-time setup for all dialogs
	 * belongs here.
	 */
	private void init()
	{
		
	}
}
