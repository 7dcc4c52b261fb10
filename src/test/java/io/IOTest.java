/*
 * Writes and reads text files through IO, including the auto-save temp file, and checks the
 * Strings helpers that turn line ends into carriage-return pairs and back.
 */
package io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

import util.Strings;

/** Text files and the string rules they rest on. */
public class IOTest {
	@Test
	public void savedWithCarriageReturnsAndLoadedWithout() throws Exception {
		File f = new File("saved.txt");
		// Bare newlines become CR LF, while the existing CR LF is not doubled.
		IO.saveFile(f.getPath(), "one\ntwo\r\nthree");
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		in.read(b);
		in.close();
		assertEquals("one\r\ntwo\r\nthree", new String(b));
		assertEquals("one\ntwo\nthree", IO.loadFile(f));
		// Reading only five characters keeps the raw CR LF, unlike the whole-file load.
		assertEquals("one\r\n", IO.loadFile(f.getPath(), 5));
	}

	@Test
	public void autoSavedFilesAreDeleted() throws Exception {
		String temp = IO.autoSave(null, "draft\n");
		assertEquals("draft\n", IO.loadFile(temp));
		// Given an existing path, autoSave overwrites that file instead of making a new one.
		assertEquals(temp, IO.autoSave(temp, "draft 2"));
		assertEquals("draft 2", IO.loadFile(temp));
		IO.deleteAutoSaved();
		assertFalse(new File(temp).exists());
	}

	@Test
	public void stringRules() {
		assertEquals("a--b--", Strings.replace("a+b+", "+", "--"));
		assertEquals("abc", Strings.replace("abc", "x", "y"));
		assertEquals(2, Strings.count("a\nb\nc", "\n"));
		// Matches do not overlap: "aaaa" holds two "aa", not three.
		assertEquals(2, Strings.count("aaaa", "aa"));
		assertEquals(1, Strings.count("a\nb\nc", 0, 3, '\n'));
		assertEquals("a\r\nb\r\n", Strings.insertCarriageReturns("a\nb\r\n"));
		assertEquals("xyz", Strings.remove("x\ry\rz", '\r'));
		assertEquals("   ", Strings.repeat(' ', 3));
		assertTrue(Strings.repeat(' ', 0).length() == 0);
	}
}
