/*
 * Checks the example's list through its find dialog, type-ahead, Ctrl+C and saving. Find all fills
 * a FindList inside the dialog with the matching items. saveFile writes every item of the list to
 * currentFile.
 */
package dlem;

import static org.junit.Assert.assertEquals;

import io.IO;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** The list, through the window that Example.main joins. */
public class FindListTest {
	@Before
	public void start() throws Exception {
		ExampleRun.start();
	}

	@Test
	public void findAllTypeAheadCopyAndSave() throws Exception {
		FindList list = ExampleRun.list;
		FindDialog d = (FindDialog) list.getFindDialog();
		Gui.show(d, FindDialog.FIND_MODE);
		// All three items contain window but only one contains q, so the words of WINDOW q are
		// matched one by one and regardless of case.
		Gui.enter(d, 0, "WINDOW q", "Find all");
		FindList results = (FindList) Gui.find(d, FindList.class, null);
		assertEquals(Arrays.asList(new String[] { "Queries window" }), Arrays.asList(results.getItems()));
		Gui.enter(d, 0, "window", "Find all");
		// A word found in every item gives the whole list, in the same order.
		assertEquals(Arrays.asList(list.getItems()), Arrays.asList(results.getItems()));
		d.hide();

		// Typing r selects the item starting with r.
		Gui.dispatch(list, new KeyEvent(list, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_R, 'r'));
		Gui.flush();
		assertEquals("Reports window", list.getSelectedItem());
		Gui.key(list, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Reports window", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));

		PPanel panel = ExampleRun.panel(list);
		panel.currentFile = new File("list.txt").getAbsolutePath();
		panel.saveFile();
		// Each item is written on its own line, followed by a newline.
		assertEquals("Databases window\nQueries window\nReports window\n", IO.loadFile(panel.currentFile));
	}
}
