/*
 * Puts a FindList and a FindJTextPane, each wrapped in a PPanel, into a frame and drives their
 * popup menus. Each component is subclassed so that the popup menus it receives are recorded
 * instead of only attached, and opening a popup records the point instead of showing it. Tests
 * choose menu items by label and then read the system clipboard or the text, then send a right
 * press and check the recorded point.
 */
package dlem;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import org.junit.Before;
import org.junit.Test;

/** Right-click popups of the list and the text pane, each in a PPanel in a frame. */
public class PopupsTest {
	private Frame frame = new Frame("Popups");
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	/** The popup menus the components were given, and the points where they were opened. */
	private Vector menus = new Vector();
	private Vector opened = new Vector();

	@Before
	public void start() {
		frame.setSize(400, 300);
		// Seeding the clipboard means a copy that does nothing leaves "before" and fails the
		// check, rather than passing on an earlier test's contents.
		clipboard.setContents(new StringSelection("before"), null);
	}

	/** Chooses the item of the popup menu: the action comes from the menu. */
	private void choose(final String label) throws Exception {
		// Every item whose label matches gets the event, on the thread Gui.run uses.
		final PopupMenu menu = (PopupMenu) menus.get(0);
		Gui.run(new Runnable() {
			public void run() {
				for (int i = 0; i < menu.getItemCount(); i++) {
					MenuItem item = menu.getItem(i);
					if (item.getLabel().equals(label))
						item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, label));
				}
			}
		});
	}

	/** Presses the right mouse button, the popup trigger on this machine. */
	private void rightPress(Component c) throws Exception {
		// The event is flagged as a popup trigger at (7, 8) with one click, so the expected
		// recording is exactly "7,8".
		Gui.dispatch(c, new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 7, 8, 1, true, MouseEvent.BUTTON3));
	}

	@Test
	public void listCopiesTheLabelAndOpensOnPress() throws Exception {
		FindList list = new FindList(frame, 5, true) {
			public void add(PopupMenu menu) {
				menus.add(menu);
				super.add(menu);
			}

			public void activatePopup(int x, int y) {
				opened.add(x + "," + y);
			}
		};
		list.add("first");
		list.add("second");
		frame.add(new PPanel(new JScrollPane(list), list, "List"));
		frame.show();
		Gui.flush();
		list.select(1);
		choose("Copy label");
		assertEquals("second", clipboard.getData(DataFlavor.stringFlavor));
		rightPress(list);
		assertEquals("[7,8]", opened.toString());
		frame.dispose();
	}

	@Test
	public void textPaneCutsCopiesPastesAndOpensOnPress() throws Exception {
		FindJTextPane text = new FindJTextPane(frame) {
			public void add(PopupMenu menu) {
				menus.add(menu);
				super.add(menu);
			}

			public void activatePopup(int x, int y) {
				opened.add(x + "," + y);
			}
		};
		frame.add(new PPanel(new JScrollPane(text), text, "Text"));
		frame.show();
		Gui.flush();
		text.setText("cut copy paste");
		// "cut copy paste": characters 4 to 8 are "copy", 0 to 4 are "cut ", and after the cut the
		// caret at 10 is the end of "copy paste".
		text.select(4, 8);
		choose("Copy");
		assertEquals("copy", clipboard.getData(DataFlavor.stringFlavor));
		text.select(0, 4);
		choose("Cut");
		assertEquals("cut ", clipboard.getData(DataFlavor.stringFlavor));
		assertEquals("copy paste", text.getText());
		text.select(10, 10);
		choose("Paste");
		assertEquals("copy pastecut ", text.getText());
		rightPress(text);
		assertEquals("[7,8]", opened.toString());
		frame.dispose();
	}
}
