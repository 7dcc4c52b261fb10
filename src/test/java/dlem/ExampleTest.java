/*
 * Drives the example's text editor, tree and task bar the way a user would: through key events,
 * the find dialog and task bar buttons, all run on the event thread through Gui. It then checks
 * text, caret, clipboard, saved files, task colours and the switching history. All tests share the
 * windows that ExampleRun.start opens once, so each test first sets the text or tasks it checks.
 */
package dlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.IO;

import java.awt.Color;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

import db.DatabaseChangeListener;
import db.IDatabase;

/** The text editor, the tree and the task bar, through the windows that Example.main joins. */
public class ExampleTest {
	@Before
	public void start() throws Exception {
		ExampleRun.start();
	}

	@Test
	public void editorReplacesUndoesIndentsGoesAndHighlights() throws Exception {
		FindJTextPane text = ExampleRun.text;
		FindDialog d = (FindDialog) text.getFindDialog();
		// The three occurrences include a capitalised Beta, and Replace All changes all three, so
		// the match ignored case here.
		text.setText("alpha beta\nBeta gamma\nbeta");
		Gui.show(d, FindDialog.REPLACE_MODE);
		Gui.type(d, 0, "beta");
		Gui.enter(d, 1, "delta", "Replace All");
		assertEquals("alpha delta\ndelta gamma\ndelta", text.getText());
		// One Ctrl+Z takes back only the last inserted delta without bringing back the removed
		// beta; Ctrl+Y puts that delta back.
		Gui.key(text, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("alpha delta\ndelta gamma\n", text.getText());
		Gui.key(text, KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK);
		assertEquals("alpha delta\ndelta gamma\ndelta", text.getText());

		text.setText("a\nb\nc");
		// Offsets 0 to 3 cover "a\nb", so Tab indents those two lines and leaves c, and Shift+Tab
		// removes one tab from each.
		text.select(0, 3);
		Gui.key(text, KeyEvent.VK_TAB, 0);
		assertEquals("\ta\n\tb\nc", text.getText());
		Gui.key(text, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
		assertEquals("a\nb\nc", text.getText());

		Gui.show(d, FindDialog.GO_MODE);
		Gui.enter(d, 0, "3", "Go");
		assertEquals(4, text.getCaretPosition());
		// The line field is the TextField inside the same container as the Line: label, and it
		// follows the caret to 3.
		TextField line = (TextField) Gui.find(Gui.find(ExampleRun.editor, Label.class, "Line:").getParent(), TextField.class, null);
		assertEquals("3", line.getText());

		text.setText("one Two two");
		Gui.show(d, FindDialog.FIND_MODE);
		Gui.type(d, 0, "two");
		Gui.press(d, "Highlight all");
		// Two marks for "two" in "one Two two" means Highlight all also ignored case.
		assertEquals(2, ExampleRun.highlighted(text));
		Gui.show(d, FindDialog.FIND_MODE);
		Gui.press(d, "Remove highlights");
		assertEquals(0, ExampleRun.highlighted(text));
		d.hide();
		// Marking an empty string reports false.
		assertFalse(text.mark("", Color.yellow));

		// undo after a reset or an unundoable text undoes only what came after it
		text.setText("abc");
		// After reset, undo goes back no further than abc.
		text.reset();
		text.append("d");
		Gui.key(text, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("abc", text.getText());
		text.setText("ab");
		text.setUnUndoableText("wxyz");
		Gui.key(text, KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK);
		assertEquals("wxyz", text.getText());
	}

	private static String selected(FindJTree tree) {
		return tree.getSelectedText();
	}

	@Test
	public void treeFindsTypesAheadCopiesAndSaves() throws Exception {
		FindJTree tree = ExampleRun.tree;
		FindDialog d = (FindDialog) tree.getFindDialog();
		Gui.show(d, FindDialog.FIND_MODE);
		// Find first starts at the top of the tree and stops at the first node containing the text
		// regardless of case; Find next continues past the current selection.
		Gui.enter(d, 0, "HELP", "Find first");
		assertEquals("Databases help", selected(tree));
		Gui.enter(d, 0, "help", "Find next");
		assertEquals("Queries help", selected(tree));
		d.hide();

		// Ctrl+C puts the selected node's text on the system clipboard.
		Gui.key(tree, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		assertEquals("Queries help", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		tree.find("Databases", true);
		// After find selects a node for Databases, typing d moves the selection to Databases help.
		Gui.dispatch(tree, new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_D, 'd'));
		Gui.flush();
		assertEquals("Databases help", selected(tree));

		// Each depth adds two spaces, then "- " marks an expanded node, "+ " a collapsed one and
		// two spaces a leaf; for example, Databases help at depth 2 gets 4 + 2 = 6 spaces.
		String indented = "- DLEM\n  - Databases\n      Databases help\n  - Queries\n      Queries help\n  + Reports\n";
		assertEquals(indented, tree.getText());
		PPanel panel = ExampleRun.panel(tree);
		// saveFile writes to currentFile, set here to a file in the working directory, and writes
		// the same indented text.
		panel.currentFile = new File("tree.txt").getAbsolutePath();
		panel.saveFile();
		assertEquals(indented, IO.loadFile(panel.currentFile));
	}

	private static Example.TaskDialog task(String name, IDatabase db) throws Exception {
		// Builds a task, optionally bound to a database, shows it and adds it to the task bar,
		// flushing after each step so its button exists before the test goes on.
		Example.TaskDialog t = new Example.TaskDialog(Application.getFrame(), name);
		if (db != null)
			t.setTaskProperty(Task.DATABASE_PROPERTYNAME, db);
		t.setFocusableWindowState(false); // activated by the test alone
		t.setSize(200, 100);
		t.show();
		Gui.flush();
		ExampleRun.taskBar.addTask(t);
		Gui.flush();
		return t;
	}

	private static JButton button(String name) {
		return (JButton) Gui.find(ExampleRun.taskBar, JButton.class, name);
	}

	private static void close(Example.TaskDialog t) throws Exception {
		// A WINDOW_CLOSING event closes the task as the window manager would, and the flush lets
		// the task bar drop its button.
		Gui.dispatch(t, new WindowEvent(t, WindowEvent.WINDOW_CLOSING));
		Gui.flush();
	}

	private static IDatabase database(final String id) {
		// A minimal database whose ID and full name are both the given id.
		return new IDatabase() {
			public String getID() { return id; }
			public Color getColor() { return Color.white; }
			public String getFullName() { return id; }
		};
	}

	@Test
	public void taskBarButtonsColoursAndSwitcher() throws Exception {
		TaskBar bar = ExampleRun.taskBar;
		assertNotNull(button("Text editor"));
		assertNotNull(button("Tree and list"));

		Example.TaskDialog third = task("Third", null);
		assertNotNull(button("Third"));
		close(third);
		assertNull(button("Third"));

		final Vector changed = new Vector();
		// The listener records each database the task bar reports, in order.
		bar.setDatabaseChangeListener(new DatabaseChangeListener() {
			public void databaseChanged(IDatabase database) {
				changed.add(database);
			}
		});
		IDatabase one = database("one");
		Example.TaskDialog a = task("A", one);
		Example.TaskDialog b = task("B", one);
		// Tasks bound to the same database share one colour, and the bar reported that database
		// last.
		Color shared = (Color) a.getTaskProperty(Task.DATABASECOLOR_PROPERTYNAME);
		assertEquals(shared, b.getTaskProperty(Task.DATABASECOLOR_PROPERTYNAME));
		assertSame(one, changed.lastElement());
		Example.TaskDialog c = task("C", database("two"));
		assertFalse(shared.equals(c.getTaskProperty(Task.DATABASECOLOR_PROPERTYNAME)));
		close(c);
		// Closing c and a still leaves b holding the shared colour, so d gets another one.
		close(a);
		Example.TaskDialog d = task("D", database("three"));
		assertFalse(shared.equals(d.getTaskProperty(Task.DATABASECOLOR_PROPERTYNAME)));
		close(b);
		Example.TaskDialog e = task("E", database("four"));
		// Once b, the last task with that colour, is closed, the colour is free again and e, on a
		// new database, receives it.
		assertEquals(shared, e.getTaskProperty(Task.DATABASECOLOR_PROPERTYNAME));
		close(d);
		close(e);

		bar.windowActivated(new WindowEvent(ExampleRun.browser, WindowEvent.WINDOW_ACTIVATED));
		bar.windowActivated(new WindowEvent(ExampleRun.editor, WindowEvent.WINDOW_ACTIVATED));
		// The button of the task activated last is painted lightGray.brighter().
		assertEquals(Color.lightGray.brighter(), button("Text editor").getBackground());
		// Ctrl+Tab in the editor opens the task switcher, found below as the TaskSelectDialog that
		// is showing.
		Gui.key(ExampleRun.text, KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK);
		Gui.flush();
		TaskSelectDialog switcher = null;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
			if (windows[i] instanceof TaskSelectDialog && windows[i].isShowing())
				switcher = (TaskSelectDialog) windows[i];
		Vector labels = Gui.all(switcher, JLabel.class);
		// The switcher lists the editor, activated last, first; red marks the chosen entry, which
		// starts on the second one.
		assertEquals("Text editor", ((JLabel) labels.get(0)).getText());
		assertEquals("Tree and list", ((JLabel) labels.get(1)).getText());
		assertEquals(Color.red, ((JLabel) labels.get(1)).getForeground());

		assertTrue(switcher.isFocusableWindow());
		JList list = (JList) Gui.find(switcher, JList.class, null);
		// Tab moves the red mark to the first entry, and releasing Alt closes the switcher.
		Gui.key(list, KeyEvent.VK_TAB, 0);
		assertEquals(Color.red, ((JLabel) labels.get(0)).getForeground());
		Gui.dispatch(list, new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED));
		assertFalse(switcher.isShowing());
		assertNotNull(new MyJButton("Task", null).getPreferredSize());
	}

	private static void activate(Example.TaskDialog t) {
		ExampleRun.taskBar.windowActivated(new WindowEvent(t, WindowEvent.WINDOW_ACTIVATED));
	}

	@Test
	public void backForwardHistoryAndClosedTasks() throws Exception {
		// Tasks added here are never activated by the test, so history moves only through the
		// activate calls and the arrow buttons below.
		Example.TaskDialog a = task("A", null), b = task("B", null), c = task("C", null);
		a.hide();
		b.hide();
		// With a and b hidden, <- shows b; after b is activated and hidden again, <- shows a, and
		// -> then brings b back.
		Gui.click(button("<-"));
		assertTrue(b.isVisible());
		activate(b);
		b.hide();
		Gui.click(button("<-"));
		assertTrue(a.isVisible());
		activate(a);
		Gui.click(button("->"));
		assertTrue(b.isVisible());

		// a closed task is never shown again, however often it was activated
		activate(a);
		activate(b);
		close(b);
		Gui.click(button("<-"));
		assertFalse(b.isVisible());
		close(a);
		close(c);

		// History opens a plain java.awt.Dialog; matching the exact class leaves out dialog
		// subclasses, and exactly one such dialog must be showing and close on WINDOW_CLOSING.
		Gui.click(button("History"));
		Window[] windows = Window.getWindows();
		int closed = 0;
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].getClass() == java.awt.Dialog.class && windows[i].isShowing()) {
				Gui.dispatch(windows[i], new WindowEvent(windows[i], WindowEvent.WINDOW_CLOSING));
				assertFalse(windows[i].isDisplayable());
				closed++;
			}
		}
		assertEquals(1, closed);
	}
}
