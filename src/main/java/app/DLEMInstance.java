/*
 * Tracks the running copies of the program as marker files. The singleton, built by getInstance,
 * records the process's user under an id made of time, user name and a random number, and creates
 * the file "temp/<id>" relative to the working directory. loadAll rebuilds lightweight instances
 * from the names in a "temp" folder, and exit removes the current marker. sendMessage hands text
 * to one instance by writing a file named after its id. A message's type is part of that file's
 * name.
 */
package app;

import io.IO;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class DLEMInstance
{
	// _____________________________ Variables _________________________________
	
	private static DLEMInstance instance = null;
	
	/**
	 * For loaded instances this is parsed from the id; for the singleton it is the process's
	 * "user.name" property.
	 */
	private String userName;
	private String id;
	private User   user;
	/**
	 * Set only by the private no-argument constructor; instances built by loadAll leave it null.
	 */
	private File   file;
	
	// ___________________________ Public methods ________________________________
	
	public synchronized static DLEMInstance getInstance()
	{
		if (instance == null) instance = new DLEMInstance();
		return instance;
	}
	
	/**
	 * Load all running DLEM-instances
	 */
	public static DLEMInstance[] loadAll( File path )
	{
		// The constructor writes to a relative "temp" folder, so callers must pass the working
		// directory (as User.loadAll() does) for the two to agree.
		File tempDir = new File( path.getAbsolutePath() + File.separator + "temp" );
		Vector instances = new Vector();
		String[] ids = tempDir.list();
		if( ids == null ) ids = new String[ 0 ];
		for( int i = 0; i < ids.length; i++ )
		{
			// Keeps only names with at least two '-' separated tokens, which the id constructor
			// needs, because it reads the second token.
			if( new StringTokenizer( ids[ i ], "-" ).countTokens() >= 2 )
			{
				instances.add( new DLEMInstance( ids[ i ] ));
			}
		}
		
		DLEMInstance[] retVal = new DLEMInstance[ instances.size() ];
		for( int i = 0; i < retVal.length; i++ )
			retVal[ i ] = ( DLEMInstance )instances.get( i );
		return retVal;
	}
	
	public void exit()
	{
		file.delete();
	}
	
	// ___________________________ Private methods __________________________
	
	private DLEMInstance()
	{
		userName = System.getProperty( "user.name" );
		this.user = new User( userName );
		// Must come after userName is set, because getID embeds it.
		id = getID();
		
		file = new File( "temp" + File.separator + id );
		file.getParentFile().mkdirs();
		try
		{
			// Failures are only printed, so the instance is still returned even if the marker
			// could not be written.
			IO.saveFile( file.getAbsolutePath(), "" );
		} catch( IOException e )
		{ System.out.println( e ); e.printStackTrace();  }
	}
	
	private DLEMInstance( String id )
	{
		this.id = id;
		// For an id like "123-u-7" the first token "123" is skipped and "u" becomes the user name.
		StringTokenizer st = new StringTokenizer( id, "-" );
		st.nextToken();
		userName = st.nextToken();
		user = new User( userName );
	}
	
	private String getID()
	{
		return "" + System.currentTimeMillis() + "-" + userName
		        + "-" + ( int )( Math.random() * 100000 );
	}
	
	// ___________________________ Getters & Setters __________________________
	
	
	public String toString()
	{ return id; }
	
	public User   getUser()
	{ return user; }
	
	public String getUserName()
	{ return userName; }
	
	public void sendMessage( File path, String msg, String msgType )
		throws IOException
	{
		// For id "123-u-7" and type "MESSAGE" the target is
		// <path>/external_messages/123-u-7-MESSAGE.
		File msgFile = new File( path.getAbsolutePath() + 
		    File.separator + "external_messages" + File.separator + id + "-" + msgType );
		
		// An existing file with the same name is never overwritten; the caller gets an IOException
		// instead.
		if( msgFile.exists() )
		{
			throw new IOException( "Failed sending message to: " + id );
		}
		msgFile.getParentFile().mkdirs();
		IO.saveFile( msgFile.getAbsolutePath(), msg );
	}
}
