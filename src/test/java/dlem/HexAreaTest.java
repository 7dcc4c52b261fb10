/*
 * Checks HexArea where a row, page or file ends, on files of counting bytes written to the working
 * directory. Each test loads its own file, so what an earlier test left loaded does not matter.
 * goToOffset and go give 0 on success and -1 when the place lies past the file's end.
 */
package dlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Test;

/** HexArea at the ends of pages and files, in the viewer that HexViewer.main builds. */
public class HexAreaTest {
	@Before
	public void start() throws Exception {
		Viewer.start();
	}

	@Test
	public void goToOffsetOnTheLastRowOfAPage() throws Exception {
		Viewer.area.loadFile(Gui.file("rows.bin", Gui.counting(800)));
		// 800 bytes at 160 per page make 5 pages, and offset 150 sits in the last row (144 to 159)
		// of page 1.
		Viewer.area.setBytesPerPage(160);
		assertEquals(0, Viewer.area.goToOffset(150));
		// Offset 150 is shown as 96 in hex and 10010110 in bits.
		assertEquals("Offset: 150, Hex value: 96, Decimal value: 150, Bit pattern: 10010110", Viewer.status());
		// The byte is marked twice, once in the hex column and once in the text column.
		assertEquals(2, Viewer.area.getHighlighter().getHighlights().length);
		// Offset 310 lies on page 2, since 310 / 160 = 1.
		assertEquals(0, Viewer.area.goToOffset(310));
		assertTrue(Viewer.status().startsWith("Offset: 310,"));
		assertEquals("Page 2 of 5", Viewer.page());
	}

	@Test
	public void findRunningIntoTheEndOfTheFileIsNoMatch() throws Exception {
		byte[] b = Gui.counting(66);
		// "the end" fills offsets 59 to 65, so "end" starts at 63 and its d is the file's last
		// byte at 65.
		System.arraycopy("the end".getBytes(), 0, b, 59, 7);
		Viewer.area.loadFile(Gui.file("end.bin", b));
		// A pattern that would need a byte past offset 65 is no match.
		assertNull(Viewer.area.find("ndZ", true));
		assertNull(Viewer.area.find("end!", true));
		assertEquals("end", Viewer.area.find("end", true));
		assertTrue(Viewer.status().startsWith("Offset: 63,"));
		assertEquals("d", Viewer.area.find("d", true));
		assertTrue(Viewer.status().startsWith("Offset: 65,"));
	}

	@Test
	public void goPastTheEndOfTheFileSaysSo() throws Exception {
		Viewer.area.loadFile(Gui.file("rows.bin", Gui.counting(800)));
		String page = Viewer.area.getText();
		assertEquals(-1, Viewer.area.go(51));
		assertEquals(-1, Viewer.area.goToOffset(800));
		assertEquals(page, Viewer.area.getText());

		FindDialog d = Viewer.findDialog(FindDialog.GO_MODE);
		// Field 0 of the go dialog takes a line number and field 1 an offset, and each reports a
		// miss in a message box.
		Gui.enter(d, 0, "99999", "Go");
		assertEquals("No linenumbers >= 99999 found.\n", Gui.messages());
		Gui.enter(d, 1, "99999", "Go");
		assertEquals("No offsets >= 99999 found.\n", Gui.messages());
		d.hide();
		assertEquals(0, Viewer.area.go(50));
		assertTrue(Viewer.status().startsWith("Offset: 784,"));
	}

	@Test
	public void fileOfWholePages() throws Exception {
		// Exactly 800 bytes fill one page, so -> is disabled, and 1600 bytes make two pages, not
		// three.
		Viewer.area.loadFile(Gui.file("page.bin", Gui.counting(800)));
		assertEquals("Page 1 of 1", Viewer.page());
		assertFalse(Viewer.button("->").isEnabled());

		File two = Gui.file("pages2.bin", Gui.counting(1600));
		Viewer.area.loadFile(two);
		assertEquals("Page 1 of 2", Viewer.page());
		Gui.click(Viewer.button("END"));
		assertEquals("Page 2 of 2", Viewer.page());
		assertTrue(Viewer.row(1).startsWith("00000800"));
		// The page holds one header row plus 50 rows of 16 bytes, which is 51 lines.
		assertEquals(51, Viewer.area.getText().split("\n").length);
	}
}
