/*
 * Holds per-user settings and looks up users who have a running instance. The lookups are built
 * from DLEMInstance.loadAll, and messages go through each matching instance's sendMessage.
 * Settings live in one Properties table saved to an ini file named by the user name's hash. Each
 * public key also gets a "<key>_PUBLIC" = "YES" marker, and a second table holds the public
 * values. A dirty flag lets save skip writing when nothing changed.
 */
package app;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class User
{
	public static User getUser( String name )
	{
		// Linear search over the users with running instances; returns null when none has this
		// name.
		User[] users = loadAll();
		for( int i = 0; i < users.length; i++ )
		{
			if( users[ i ].getName().equals( name ))
				return users[ i ];
		}
		return null;
	}

	/**
	 * Get all users who are running DLEM
	 */
	public static User[] loadAll( File dlemDir )
	{
		// Keyed by user name, so several instances of one user collapse to a single entry, and the
		// last one seen wins.
		Hashtable t = new Hashtable();
		DLEMInstance[] instances = DLEMInstance.loadAll( dlemDir );

		for( int i = 0; i < instances.length; i++ )
		{
			t.put( instances[ i ].getUserName(),
			  instances[ i ].getUser());
		}

		// The keys are counted first so the result array can be sized before a second pass fills
		// it.
		int size = 0;
		for( Enumeration e = t.keys(); e.hasMoreElements(); )
		{
			size++;
			e.nextElement();
		}

		Enumeration e = t.keys();
		User[] retVal = new User[ size ];
		for( int i = 0; i < size; i++ )
		{
			retVal[ i ] = ( User )t.get( e.nextElement() );
		}
		return retVal;
	}

	public static User[] loadAll()
	{
		return loadAll( new File( new File( "." ).
		  getAbsolutePath() ));
	}

	public void sendMessage( String msg ) throws IOException
	{
		File dir = new File( "." );
		File dlemDir = new File( dir.getAbsolutePath() );
		DLEMInstance[] instances
		  = DLEMInstance.loadAll( dlemDir );

		for( int i = 0; i < instances.length; i++ )
		{
			// Every running instance of this user gets the message; if one send throws, the
			// remaining instances are not reached.
			if( instances[ i ].getUserName().
			  equals( this.name ))
			{
				instances[ i ].sendMessage(
				  dlemDir, msg, "MESSAGE" );
			}
		}
	}

	// _________________________________________________________
	// ____________________ Static methods _____________________
	// _________________________________________________________

	public synchronized static User getInstance()
	{ return DLEMInstance.getInstance().getUser(); }

	// _________________________________________________________
	// ____________________ Variables __________________________
	// _________________________________________________________

	private String password  = "";

	/**
	 * Set by every setter and deleteProperty; save writes nothing while it is false.
	 */
	private boolean dirty    = false;
	private String  name;
	private String  path;
	/**
	 * Holds every value plus the "_PUBLIC" marker keys, and is the table written by save.
	 */
	private Properties props = new Properties();
	private Properties publicProps = new Properties();

	// _________________________________________________________
	// ___________________ Public methods ______________________
	// _________________________________________________________

	public static String xor( String msg, String pass )
	{
		// An empty key leaves the text unchanged
		if( pass.length() == 0 ) return msg;
		StringBuffer sb = new StringBuffer();
		int index = 0;
		for( int i = 0; i < msg.length(); i++ )
		{
			// The index is advanced before use, so with key "abc" the first character is combined
			// with 'b', then 'c', then 'a'.
			index = ( index + 1 ) % pass.length();
			char c = pass.charAt( index );
			sb.append(( char )( msg.charAt( i ) ^ c ) );
		}
		return sb.toString();
	}

    /**
     * Get public properties - ie. properties that defined as
     * public when set; properties that can be obtained
     * even when not logged in
     */
	public Properties getPublicProperties()
	{ return publicProps; }

	// _________________ Constructors ______________________

	public User()
	{
		this( System.getProperty( "user.name" ) );
	}

	public User( String name )
	{
		this.name = name;
		new File("C:\\DLEM\\userproperties\\").mkdirs();
		path
		  = "C:\\DLEM\\userproperties\\" 
		    + name.hashCode() 
		    + ".ini";

		// A missing or unreadable file, as on a user's first run, is printed and ignored, leaving
		// the tables empty.
		try
		{
			FileInputStream in = new FileInputStream( path );
			props.load( in );
			in.close();

			for( Enumeration e = props.keys(); e.hasMoreElements(); )
			{
				String key = e.nextElement().toString();
				String value = props.get( key ).toString();

				// Save public properties
				if( props.get( key + "_PUBLIC" ) != null )
				{
				    publicProps.put( key, value );
				}
			}
		} catch( Exception e )
		{ e.printStackTrace(); }

		// These defaults only fill values that are absent or unparsable, so loaded numbers
		// survive.
		setDefaultIntProperty( "UNDO_WARNING_SIZE", 300000, true );
		setDefaultIntProperty( "MAX_RESULT_SIZE",   2000000, true );
	}

	// _______________________ Set properties ____________________

	public synchronized void setIntProperty( String name, int value, boolean isPublic )
	{
        dirty = true;
		if( isPublic )
		{
			props.put( name + "_PUBLIC", "YES" );
		    publicProps.put( name, "" + value );
		}
		// Integers are stored as plain decimal text and must be read back with getIntProperty, not
		// getProperty.
		props.put( name, "" + value );
	}

	public synchronized void setDefaultIntProperty( String name, int value, boolean isPublic )
	{
		if( ( isPublic &&
		  ( getProperty( name + "_PUBLIC" ) == null ||
		  !getProperty( name + "_PUBLIC" ).equals( "YES" ))))
		{
			publicProps.put( name, "" + value );
			props.put( name + "_PUBLIC", "YES" );
		}
		// Any stored value that parses, except -1, counts as present, so a stored -1 is replaced
		// by the default.
		if( getIntProperty( name ) != -1 ) return;
		setIntProperty( name, value, isPublic );
	}

	public synchronized void setProperty( String name, String value, boolean isPublic )
	{
		dirty = true;
		if( isPublic )
		{
			props.put( name + "_PUBLIC", "YES" );
			publicProps.put( name, value );
		}
		// String values are stored passed through xor, and getProperty reverses that with the same
		// password.
		props.put( name, xor( value, password ));
	}

    /**
     * Deletes all properties starting with given string
     */
	public void deletePropertiesStartingWith( String start )
	{
	    for( Enumeration e = props.propertyNames(); e.hasMoreElements(); )
	    {
	        String key = ( String )e.nextElement();
	        // Marker keys share their key's prefix, so "<key>_PUBLIC" is removed along with
	        // "<key>".
	        if( key.startsWith( start ))
	        {
	            deleteProperty( key );
	        }
	    }
	}

	public synchronized void deleteProperty( String key )
	{
	    dirty = true;
		// The "_PUBLIC" marker of the key is left in place.
		props.remove( key );
		publicProps.remove( key );
	}

	// _________________ Get properties ______________________

	public int getIntProperty( String name )
	{
		Object temp = props.get( name );
		if( temp == null ) return -1;
		try
		{ return Integer.parseInt(( String )temp ); }
		catch( Exception e )
		{
			// On an unparsable value the ini file on disk is deleted, while the in-memory tables
			// stay as they are.
			new File( "C:\\DLEM\\userproperties\\" + this.name.hashCode() + ".ini" ).delete();
			return -1;
		}
	}

	public String getProperty( String name )
	{
		String temp = ( String )props.get( name );
		
		// Missing and empty values both come back as "", so callers cannot tell them apart.
		if( temp == null ) return "";
		if( temp.equals( "" )) return "";
		return xor( temp, password );
	}
	
	public String getName()
	{ return name; }

	public synchronized void save()
	{
		if( !dirty ) return;
		try
		{
			FileOutputStream out = new FileOutputStream( path );
			// The header text "user" is written as a comment line in the file.
			props.store(
				  out
				, "user"
			);
			out.close();
		} catch( Exception e )
		{ e.printStackTrace(); } 
	}
}
