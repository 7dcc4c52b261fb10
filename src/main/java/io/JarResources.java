package io;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

//----------------------------------------------------------------------------------------------------
/**
 * A class used to load the resources for a GUI application
 * from a Jar file.
 * <p>
 *
 *<pre> To use this class :
 *<ul>
 *    <li> <code>Create a file with the resources in it.</code>
 *    <li> <code>Jar that file into "xxxx.jar".</code>
 *    <li> <code>xxxx.jar should be in directory from where application is being run.</code>
 *    <li> <code>Include this class in your sources.</code>
 *    <li> <code>Call getInstance() to get the single instance of this class.</code>
 *    <li> <code>Call getInstance(String nmJarFile) to specify another Jar file.</code>
 *</ul>
 *</pre>
 * <p>
 *
 * The class loads the contents of the Jar file specified to a <code>Hashtable</code>.
 *
 * If an Image resource is being loaded by this class, the resource name
 * should be terminated with a '.' followed by the known image type extensions
 * specified. Example .gif, .jpg
 */

public final class JarResources {

//----------------------------------------------------------------------------------------------------
// jar resource name to Image

private Hashtable images = new Hashtable();

//----------------------------------------------------------------------------------------------------
// jar resource name to size of bytes[]

private Hashtable htSizes = new Hashtable();

//----------------------------------------------------------------------------------------------------
// jar resource name to the byte[]

private Hashtable htJarContents = new Hashtable();

//----------------------------------------------------------------------------------------------------
// jar file to read from

private String jarFileName;

//----------------------------------------------------------------------------------------------------
// attach to HexViewer.jar, if this goes into another jar, we are stuck

private static JarResources resource = null;

/**
 * The path is relative to the working directory. This instance is kept apart from the per-name
 * table, so getInstance("HexViewer.jar") loads the jar a second time.
 */
public static synchronized JarResources getInstance(){
	if(resource != null) return resource;
	return resource = new JarResources("HexViewer.jar");
	}

//----------------------------------------------------------------------------------------------------
// HashTable of multiple doors to the resource jars; on jar name to one JarResources for this jar

private static Hashtable resources = new Hashtable();

public static synchronized JarResources getInstance(String jarfile){

	Object o = resources.get(jarfile);
	
	// One instance per jar name; the whole jar is read into memory on first use.
	if(o == null){
		o = new JarResources(jarfile);
		resources.put(jarfile, o);
		}

	return (JarResources)o;
	}

//----------------------------------------------------------------------------------------------------

/**
 * Creates a JarResources. It extracts
 * all resources from a Jar into an internal hashtable, keyed by
 * resource names.
 *
 * @param jarfile a jar file
 */
 
private JarResources(String jarfile){
	jarFileName = jarfile;
	init();
	}

//----------------------------------------------------------------------------------------------------
/**
 * Extracts a jar resource as an Image. 
 *
 * @param name a resource name
 */
 
public synchronized Image getImage(String name){
	
	Object o = images.get(name);
	// A missing resource is cached as an empty image, so later calls return that same image.
	if(o == null){
		byte b[] = getResource(name);
		o = Toolkit.getDefaultToolkit().createImage(b == null ? new byte[0] : b); // a missing image is blank
		images.put(name, o);
		}
	
	return (Image)o;
	}

//----------------------------------------------------------------------------------------------------
/**
 * Extracts a jar resource as a byte[]
 *
 * @param name a resource name
 */

public byte[] getResource(String name){
	
	 if(name.endsWith(".sql")){
		name = "sql/" + name;
		}
	else if(name.endsWith(".gif") || name.endsWith(".jpg")){
		name = "images/" + name;
		}
	else if(name.endsWith(".html")){
		name = "html/" + name;
		}
	else if(name.endsWith(".txt")){
		name = "txt/" + name;
		}
	
	name = "resources/" + name; // all jar resources are in a directory called resources
	
	return (byte[])htJarContents.get(name);

	}

//----------------------------------------------------------------------------------------------------
/**
 * initializes internal hash tables with Jar file resources.
 */

private void init(){
	
	// Two passes: ZipFile reads the sizes from the central directory, because ZipInputStream can
	// report -1 for entries whose size follows their data.
	try{
		// extracts just sizes only.
		
		ZipFile zf = new ZipFile(jarFileName);
		
		Enumeration e = zf.entries();
		
		while(e.hasMoreElements()){
			ZipEntry ze = (ZipEntry)e.nextElement();
			htSizes.put(ze.getName(), new Integer((int)ze.getSize()));
			}
		
		zf.close();
			
		// extract resources and put them into the hashtable.
		
		FileInputStream fis = new FileInputStream(jarFileName);
		BufferedInputStream bis = new BufferedInputStream(fis);
		ZipInputStream zis = new ZipInputStream(bis);

		ZipEntry ze = null;
		
		// Only resources are kept; directories and .class entries are skipped.
		while((ze = zis.getNextEntry()) != null){
			if(ze.isDirectory()) continue;
			if(ze.getName().endsWith(".class")) continue;

			int size = (int)ze.getSize();
			
			// ----- -1 means unknown size.
			
			if(size == -1) size = ((Integer)htSizes.get(ze.getName())).intValue();

			byte b[] = new byte[size];
				
			int rb = 0, chunk = 0;
			
			// read may return fewer bytes than asked, so it loops until the array is full. If the
			// stream ends early, the rest of the array stays zero.
			while((size - rb) > 0){
				chunk = zis.read(b, rb, size - rb);
				if(chunk == -1) break;
				rb += chunk;
				}

			// ----- add to internal resource hashtable
			
			htJarContents.put(ze.getName(), b);
			
			}

		zis.close();
		} 
	
	catch(FileNotFoundException fnf){
		// Errors are only printed, so the tables may be empty or partly filled.
		fnf.printStackTrace();
		}
	
	catch(IOException ioe){
		ioe.printStackTrace();
		}
	}

//----------------------------------------------------------------------------------------------------
}
