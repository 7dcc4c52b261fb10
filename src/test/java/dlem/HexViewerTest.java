/*
 * Drives the hex viewer frame through Viewer and Gui. It opens files through the file dialog and
 * by drop, pages through them, switches between bit and hex views and sets the bytes per page. It
 * checks which byte the caret marks, and what find and go report in the status line or in message
 * boxes. Offsets in the rows are printed as eight decimal digits, so page 2 at 800 bytes per page
 * starts at 00000800.
 */
package dlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.text.Highlighter;

import org.junit.Before;
import org.junit.Test;

/** The hex viewer, through the frame that HexViewer.main builds. */
public class HexViewerTest {
	@Before
	public void start() throws Exception {
		Viewer.start();
	}

	/** 1000 bytes: a text, then counting bytes, with "needle" at 300 and 700. */
	static File sample() throws Exception {
		// The text in the first 16 bytes makes row 1 readable, and needle is placed on page 1 and
		// page 2 of an 800-byte page.
		byte[] b = Gui.counting(1000);
		System.arraycopy("Hex viewer test!".getBytes(), 0, b, 0, 16);
		System.arraycopy("needle".getBytes(), 0, b, 300, 6);
		System.arraycopy("needle".getBytes(), 0, b, 700, 6);
		return Gui.file("sample.bin", b);
	}

	@Test
	public void startShowsTheViewerWithItsButtonsAndIcons() throws Exception {
		assertTrue(Viewer.frame.isShowing());
		assertSame(Viewer.frame, Application.getFrame());
		// Each icon button must be 16 pixels wide, and together the buttons carry exactly the
		// three tooltips below.
		Vector icons = Gui.all(Viewer.panel, ImageButton2.class);
		HashSet tips = new HashSet();
		for (int i = 0; i < icons.size(); i++) {
			ImageButton2 b = (ImageButton2) icons.get(i);
			tips.add(b.getToolTipText());
			assertEquals(16, b.getIcon().getIconWidth());
		}
		assertEquals(new HashSet(Arrays.asList(new String[] { "Open file   CTRL+O", "Find   CTRL+F", "Go to line   CTRL+G" })), tips);
		String[] pageButtons = { "HOME", "<-", "->", "END" };
		for (int i = 0; i < pageButtons.length; i++)
			assertNotNull(pageButtons[i], Viewer.button(pageButtons[i]));
		assertTrue(((Checkbox) Gui.find(Viewer.frame, Checkbox.class, "Hex")).getState());
		assertNotNull(Gui.find(Viewer.frame, Checkbox.class, "Bit"));
		// Bytes per page starts at 800.
		assertEquals("800", Viewer.bytesField.getText());
	}

	/** Presses Open, picks the path in the file dialog and presses its OK. */
	private static void open(String path) throws Exception {
		// The first icon button is Open, which the tooltip check confirms.
		final ImageButton2 open = (ImageButton2) Gui.all(Viewer.panel, ImageButton2.class).get(0);
		assertEquals("Open file   CTRL+O", open.getToolTipText());
		// The release is sent from another thread because it waits while the file dialog is open;
		// the loop polls up to 100 times, 100 ms apart, for the FileDialog that is showing.
		Thread pressing = new Thread() {
			public void run() {
				Viewer.panel.mouseReleased(new MouseEvent(open, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
			}
		};
		pressing.start();
		FileDialog dialog = null;
		for (int n = 0; dialog == null && n < 100; n++) {
			Thread.sleep(100);
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++)
				if (windows[i] instanceof FileDialog && windows[i].isShowing())
					dialog = (FileDialog) windows[i];
		}
		// let the dialog finish showing: it sets its own directory and file as it does
		Gui.flush();
		Thread.sleep(500);
		// The path is set only after the pause, so the dialog's own setup cannot overwrite it
		// before OK is pressed.
		dialog.setFile(path);
		Gui.press(dialog, "OK");
		// The wait for the pressing thread is capped at 10 seconds.
		pressing.join(10000);
	}

	@Test
	public void openShowsTheFirstPageOrAnError() throws Exception {
		File f = sample();
		open(f.getPath());
		// Paths are compared in canonical form, since the dialog may report the path in another
		// form.
		assertEquals(f, new File(Viewer.panel.fileField.getText()).getCanonicalFile());
		assertTrue(Viewer.row(0).startsWith("Offset      00 01 02"));
		// Each row shows the offset, 16 hex pairs and the bytes as text, with a space shown as a
		// dot.
		assertEquals("00000000    48 65 78 20 76 69 65 77 65 72 20 74 65 73 74 21    Hex.viewer.test!", Viewer.row(1));
		// 1000 bytes at 800 per page make 2 pages.
		assertEquals("Page 1 of 2", Viewer.page());

		open(new File("missing.bin").getAbsolutePath());
		// Opening a file that does not exist leaves a message box naming it.
		assertTrue(Gui.messages().indexOf("missing.bin") != -1);
	}

	@Test
	public void droppedFileIsLoadedWithoutAMessage() throws Exception {
		final File f = Gui.file("dropped.bin", "Dropped here".getBytes());
		DropTarget target = Viewer.area.getDropTarget();
		// The drop event gives a transferable that offers the file as a java file list, and drop
		// is called directly on the area's drop target.
		target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(5, 5),
				DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			public Transferable getTransferable() {
				return new Transferable() {
					public DataFlavor[] getTransferDataFlavors() {
						return new DataFlavor[] { DataFlavor.javaFileListFlavor };
					}

					public boolean isDataFlavorSupported(DataFlavor flavor) {
						return DataFlavor.javaFileListFlavor.equals(flavor);
					}

					public Object getTransferData(DataFlavor flavor) {
						return Arrays.asList(new File[] { f });
					}
				};
			}
		});
		// A dropped file keeps the path as given, and no message box appears.
		assertEquals(f.getPath(), Viewer.panel.fileField.getText());
		assertTrue(Viewer.row(1).endsWith("Dropped.here"));
		assertEquals("", Gui.messages());
	}

	@Test
	public void pageButtonsPageThroughTheFile() throws Exception {
		Viewer.area.loadFile(Gui.file("pages.bin", Gui.counting(3000)));
		// 3000 bytes at 800 per page make 4 pages, and on the first page HOME and <- are disabled.
		assertEquals("Page 1 of 4", Viewer.page());
		assertFalse(Viewer.button("<-").isEnabled());
		assertFalse(Viewer.button("HOME").isEnabled());
		assertTrue(Viewer.button("->").isEnabled());

		Gui.click(Viewer.button("->"));
		assertEquals("Page 2 of 4", Viewer.page());
		assertTrue(Viewer.row(1).startsWith("00000800"));
		assertTrue(Viewer.button("<-").isEnabled());

		Gui.click(Viewer.button("END"));
		assertEquals("Page 4 of 4", Viewer.page());
		// Page 4 starts at 3 * 800 = 2400, and at the end -> and END are disabled.
		assertTrue(Viewer.row(1).startsWith("00002400"));
		assertFalse(Viewer.button("->").isEnabled());
		assertFalse(Viewer.button("END").isEnabled());

		Gui.click(Viewer.button("<-"));
		assertEquals("Page 3 of 4", Viewer.page());
		Gui.click(Viewer.button("HOME"));
		assertEquals("Page 1 of 4", Viewer.page());
		assertTrue(Viewer.row(1).startsWith("00000000"));
	}

	private static void choose(String label) throws Exception {
		Checkbox c = (Checkbox) Gui.find(Viewer.frame, Checkbox.class, label);
		// setState alone fires no ItemEvent, so the event is dispatched as a click would send it.
		c.setState(true);
		Gui.dispatch(c, new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
	}

	@Test
	public void bitAndHexViews() throws Exception {
		Viewer.area.loadFile(sample());
		choose("Bit");
		// In bit view each byte shows as eight binary digits, so the first byte, 48 in hex, is
		// 01001000; bytes per page stays at 800.
		assertTrue(Viewer.row(1).startsWith("00000000    01001000 01100101 01111000 "));
		assertEquals("800", Viewer.bytesField.getText());
		choose("Hex");
		assertTrue(Viewer.row(1).startsWith("00000000    48 65 78 "));
	}

	private static void enterBytes(String text) throws Exception {
		Viewer.bytesField.setText(text);
		// The ActionEvent stands for Enter pressed in the field.
		Gui.dispatch(Viewer.bytesField, new ActionEvent(Viewer.bytesField, ActionEvent.ACTION_PERFORMED, text));
	}

	@Test
	public void bytesPerPageTakesAnIntegerOnly() throws Exception {
		Viewer.area.loadFile(Gui.file("pages.bin", Gui.counting(3000)));
		enterBytes("160");
		// 3000 / 160 = 18.75, so 19 pages, each with one header row plus 10 rows of 16 bytes,
		// which is 11 lines.
		assertEquals("Page 1 of 19", Viewer.page());
		assertEquals(11, Viewer.area.getText().split("\n").length);
		assertEquals("160", Viewer.bytesField.getText());

		enterBytes("many");
		// Text that is not an integer is refused with a message, and the field goes back to 160.
		assertEquals("Please enter an integer.\n", Gui.messages());
		assertEquals("160", Viewer.bytesField.getText());
	}

	@Test
	public void caretShowsAndMarksTheByteFromEitherColumn() throws Exception {
		Viewer.area.loadFile(sample());
		// All lines have this length, newline included, so row 2, which holds bytes 16 to 31,
		// starts at 2 * lineLength.
		int lineLength = Viewer.area.getText().indexOf('\n') + 1;
		// Twelve characters of offset and spacing come first; each hex pair takes 3 characters, so
		// +3 reaches byte 17.
		int hexCell = 2 * lineLength + 12 + 3;
		// The text column starts after 16 three-character pairs and 3 more spaces, and +1 reaches
		// byte 17.
		int asciiCell = 2 * lineLength + 12 + 16 * 3 + 3 + 1;
		String status = "Offset: 17, Hex value: 11, Decimal value: 17, Bit pattern: 00010001";

		Viewer.area.setCaretPosition(hexCell);
		// Byte 17 is 11 in hex and 00010001 in bits; either column gives the same status and marks
		// both cells.
		assertEquals(status, Viewer.status());
		assertEquals(new HashSet(Arrays.asList(new Integer[] { hexCell, asciiCell })), marked());

		Viewer.area.setCaretPosition(asciiCell);
		assertEquals(status, Viewer.status());
		assertEquals(new HashSet(Arrays.asList(new Integer[] { hexCell, asciiCell })), marked());
	}

	private static HashSet marked() {
		Highlighter.Highlight[] h = Viewer.area.getHighlighter().getHighlights();
		HashSet starts = new HashSet();
		for (int i = 0; i < h.length; i++)
			starts.add(h[i].getStartOffset());
		return starts;
	}

	@Test
	public void findAsciiHexAndTheirMessages() throws Exception {
		Viewer.area.loadFile(sample());
		FindDialog d = Viewer.findDialog(FindDialog.FIND_MODE);
		// needle is found at 300, then at 700; a third Find next, a missing word and an empty
		// search each end in a message box.
		Gui.enter(d, 0, "needle", "Find first");
		assertTrue(Viewer.status().startsWith("Offset: 300,"));
		Gui.enter(d, 0, "needle", "Find next");
		assertTrue(Viewer.status().startsWith("Offset: 700,"));
		Gui.enter(d, 0, "needle", "Find next");
		assertEquals("No more occurences of 'needle' found.\n", Gui.messages());
		Gui.enter(d, 0, "thimble", "Find first");
		assertEquals("'thimble' not found.\n", Gui.messages());
		Gui.enter(d, 0, "", "Find first");
		assertEquals("Find nothing? I don't think so.\n", Gui.messages());

		((Checkbox) Gui.find(d, Checkbox.class, "Hex")).setState(true);
		// With Hex ticked, the input mixes spaced and joined pairs and both letter cases, and
		// still matches at 300.
		Gui.enter(d, 0, "6e 65 65646C65", "Find first");
		assertTrue(Viewer.status().startsWith("Offset: 300,"));
		Gui.enter(d, 0, "ZZ", "Find first");
		assertTrue(Gui.messages().startsWith("Could not parse 'ZZ' as a sequence of hex numbers."));
		((Checkbox) Gui.find(d, Checkbox.class, "Ascii")).setState(true);
		d.hide();
	}

	@Test
	public void findWithoutAFileSaysSo() throws Exception {
		// A second frame with its own HexArea has never loaded a file, so find reports that; the
		// frame is disposed afterwards.
		Frame f = new Frame("Hex viewer 2");
		HexArea area = new HexArea(f);
		f.add(new PPanel(new JScrollPane(area), area, "Hex"));
		f.setSize(400, 300);
		f.show();
		Gui.flush();
		FindDialog d = (FindDialog) area.getFindDialog();
		Gui.show(d, FindDialog.FIND_MODE);
		Gui.enter(d, 0, "needle", "Find first");
		assertTrue(Gui.messages().startsWith("No file loaded\n"));
		f.dispose();
	}

	@Test
	public void goToLineAndOffset() throws Exception {
		Viewer.area.loadFile(sample());
		FindDialog d = Viewer.findDialog(FindDialog.GO_MODE);
		Gui.enter(d, 0, "10", "Go");
		assertTrue(Viewer.status().startsWith("Offset: 144,"));
		Gui.enter(d, 1, "150", "Go");
		assertTrue(Viewer.status().startsWith("Offset: 150,"));
		// Non-integer input in either field gives its own message.
		Gui.enter(d, 0, "ten", "Go");
		assertEquals("Input for line number must be an integer.\n", Gui.messages());
		Gui.enter(d, 1, "x", "Go");
		assertEquals("Input for offset must be an integer.\n", Gui.messages());
		d.hide();
	}
}
