/*
 * Reads text files, jar resources and property resources into memory, and writes text back to
 * disk, turning CRLF line ends into LF when loading and LF into CRLF when saving. Jar resources
 * come from the shared JarResources instance, and a missing or unreadable resource ends the
 * program with exit code 1 instead of returning an error. Autosave files get a generated name on
 * first use and are recorded in a static table, so deleteAutoSaved can later remove every file
 * that autoSave named in this run.
 */
package io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import util.Strings;

//----------------------------------------------------------------------------------------------------
// loads and saves files and resources;
// carriage returns (13) are removed on loading and inserted again on saving
//----------------------------------------------------------------------------------------------------

public class IO {

//----------------------------------------------------------------------------------------------------

private static Hashtable tempFiles = new Hashtable();

//----------------------------------------------------------------------------------------------------
// loads a resource file from the jar file

public static String loadResourceFile(String file){

	// getResource adds the folder prefix from the file extension, so callers pass only the bare
	// resource name.
	try{

		JarResources j = JarResources.getInstance();

		byte b[] = j.getResource(file);

		// getResource returns null when the name is not in the jar; the program stops here, and
		// the return only satisfies the compiler.
		if(b == null){
			System.out.println("Resource file '" + file + "' does not exist");
			System.exit(1);
			return null;
			}

		ByteArrayInputStream bai = new ByteArrayInputStream(b);

		// Each byte becomes one char with the same value (0-255), so bytes from 0x80 upward map to
		// U+0080..U+00FF and are not decoded as multibyte text; b.length is an upper bound because
		// carriage returns are dropped.
		StringBuffer sb = new StringBuffer(b.length);

		int i;
		
		while((i = bai.read()) != -1){
			if(i == 13) continue; // remove carriage returns
			sb.append((char)i);
			}

		bai.close();
		
		return sb.toString();
		}

	catch(IOException e){
		System.out.println("Loading resource file '" + file + "' failed");
		System.exit(1);
		return null;
		}

	}

//----------------------------------------------------------------------------------------------------

public static String loadFile(String file) throws IOException{
	return loadFile(new File(file));
	}

//----------------------------------------------------------------------------------------------------

public static String loadFile(String file, int maxLength) throws IOException{
	
	// Unlike the File overload, this one keeps carriage returns, so they count toward maxLength.
	BufferedReader br = new BufferedReader(new FileReader(file));

	int count = 0;

	StringBuffer sb = new StringBuffer();

	int c;

	// count is tested before each read, so at most maxLength chars are read: with maxLength 3 and
	// a file holding "abcdef" the result is "abc", and a maxLength of 0 or less gives "".
	while(count++ < maxLength && (c = br.read()) != -1)
		sb.append((char)c);
	
	br.close();
	
	return sb.toString();
	}

//----------------------------------------------------------------------------------------------------

public static String loadFile(File file) throws IOException{

	StringBuffer sb = new StringBuffer();
	BufferedReader in = null;

	try{
		// could have linux, mac, windows or mixture as EOL;
		// remove the windows carriage returns, and that leaves linux and mac EOL only;
		// that is: the character 13 never appears in such a stream

		if(!file.exists()){
			
			// If the file is still missing after the wait, the FileReader constructor throws
			// FileNotFoundException to the caller.
			try{Thread.sleep(200);}catch(Exception e){} // wait briefly in case the file doesn't exist yet
			}
		
		in = new BufferedReader(new FileReader(file));

		int i;

		// Tracing a Windows line end, "a\r\nb" comes out as "a\nb".
		while((i = in.read()) != -1){
			
			if(i == 13) continue; // remove carriage returns

			sb.append((char)i);
			}

		in.close();

		return sb.toString();
		}

	catch(OutOfMemoryError e){
		// The OutOfMemoryError is turned into an IOException so callers handle it like any other
		// load failure.
		System.gc();
		throw new IOException("Out of memory error while loading file \n" + file.getAbsolutePath() + "!");
		}

	finally{
		// Closes the reader when an exception skipped the close inside the try.
		if(in != null) in.close();
		}

	}

//----------------------------------------------------------------------------------------------------

public static void deleteAutoSaved(){
	// Only names generated by autoSave are in the table; a failed delete is silent because
	// File.delete returns false instead of throwing.
	Enumeration en = tempFiles.keys();
	while(en.hasMoreElements()){
		String s = (String)en.nextElement();
		new File(s).delete();
		}
	}

//----------------------------------------------------------------------------------------------------

public static String autoSave(String tempFile, String fullText) throws IOException{

	// A null name means a first save: the directory is created and a name such as 12345.tmp is
	// built from the current milliseconds; callers pass the returned name back so later saves
	// overwrite the same file.
	if(tempFile == null){
		new File("C:\\DLEM\\autosave\\").mkdirs();
		tempFile = "C:\\DLEM\\autosave\\" + System.currentTimeMillis() + ".tmp";
		tempFiles.put(tempFile, tempFile);
		}

	saveFile(tempFile, fullText, false);

	// Lets the millisecond clock move on, so an immediately following first save gets a different
	// file name.
	try{Thread.sleep(1);}catch(Exception ex){}

	return tempFile;
	}

//----------------------------------------------------------------------------------------------------

public static void saveFile(String file, String content) throws IOException{
	saveFile(file, content, false);
	}
	
//----------------------------------------------------------------------------------------------------

public static void saveFile(String file, String content, boolean mustNotExist) throws IOException{

	// With mustNotExist an existing file is refused; otherwise FileWriter truncates it and
	// replaces its content.
	if(mustNotExist){
		File f = new File(file);
		if(f.exists()){
			throw new IOException("File already exists: '" + file + "'");
			}
		}
	
	BufferedWriter bw = new BufferedWriter(new FileWriter(new File(file)));
	try{
		// "a\nb" is written as "a\r\nb", while an existing "\r\n" is left unchanged.
		String content2 = Strings.insertCarriageReturns(content); // Windows only understands EOLs with carriage returns
		bw.write(content2, 0, content2.length());
		bw.flush();
		}
	finally{
		bw.close();
		}
	}

//----------------------------------------------------------------------------------------------------
	
public static Properties loadResourceProperties(String file){

	try{

		JarResources j = JarResources.getInstance();

		byte b[] = j.getResource(file);

		if(b == null){
			System.out.println("Resource file '" + file + "' does not exist");
			System.exit(1);
			return null;
			}

		Properties p = new Properties();
		
		ByteArrayInputStream bai = new ByteArrayInputStream(b);

		// Properties.load on a byte stream reads the text as ISO 8859-1, with unicode escapes for
		// other characters.
		p.load(bai);

		bai.close();
		
		return p;
		}

	catch(IOException e){
		System.out.println("Loading properties from resource file '" + file + "' failed");
		System.exit(1);
		return null;
		}

	}

//----------------------------------------------------------------------------------------------------
	
}
