/*
 * Builds a demo of a main frame with a task bar at its right side, plus two task dialogs listed on
 * that bar. main first hands the frame and task bar to Application, then builds each dialog, fills
 * it, and passes it to show, which registers, sizes, places and displays it.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Shows the toolkit's controls joined as DLEM joins them: a main frame with
 * the task bar beside it, a text editor task and a tree and list task.
 * Started from the folder that holds HexViewer.jar:
 * java -cp HexViewer.jar dlem.Example
 */
public class Example {
	/**
	 * A task window: its properties in a Hashtable, its title as its name.
	 */
	static class TaskDialog extends Dialog implements Task {
		/**
		 * Holds task properties keyed by type; as a Hashtable, it throws NullPointerException on a
		 * null key or value.
		 */
		private Hashtable properties = new Hashtable();

		TaskDialog(Frame parent, String title) {
			super(parent, title);
			setLayout(new BorderLayout());
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					// Closing a task only disposes that dialog; only closing the main frame ends
					// the program.
					dispose();
				}
			});
		}

		public void setTaskProperty(String type, Object o) {
			properties.put(type, o);
		}

		public Object getTaskProperty(String type) {
			return properties.get(type);
		}

		public String getTaskName() {
			// The name follows the title, so a later setTitle also renames the task.
			return getTitle();
		}
	}

	public static void main(String[] args) {
		Frame frame = new Frame("DLEM");
		Application.setFrame(frame);
		TaskBar taskBar = new TaskBar(frame);
		Application.setTaskBar(taskBar);
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), taskBar);
		// A weight of 1 gives all extra width to the left panel, so the task bar keeps its width
		// when the frame is resized; with the divider at 760 in a 900-wide frame, the bar gets the
		// last 140 pixels, less the divider.
		split.setResizeWeight(1);
		split.setDividerLocation(760);
		frame.add(split);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		frame.setSize(900, 700);
		frame.show();

		TaskDialog editor = new TaskDialog(frame, "Text editor");
		FindJTextPane text = new FindJTextPane(editor);
		text.setAutoSaveEnabled(true);
		editor.add(new PPanel(new JScrollPane(text), text, "Text"));
		show(taskBar, editor, frame);

		TaskDialog browser = new TaskDialog(frame, "Tree and list");
		FindJTree tree = new FindJTree(browser);
		FindJTree.PopupNode root = new FindJTree.PopupNode(tree, "DLEM");
		tree.setRoot(root);
		String[] names = { "Databases", "Queries", "Reports" };
		for (int i = 0; i < names.length; i++) {
			FindJTree.PopupNode node = new FindJTree.PopupNode(tree, names[i]);
			root.add(node);
			node.add(new FindJTree.PopupNode(tree, names[i] + " help"));
			node.setPopupMenu(null);
		}
		root.setPopupMenu(null);
		root.expand();
		FindList list = new FindList(browser, 10, true);
		for (int i = 0; i < names.length; i++)
			list.add(names[i] + " window");
		// Replaces the constructor's BorderLayout, so the tree and the list split the dialog's
		// width equally.
		browser.setLayout(new GridLayout(1, 2));
		browser.add(new PPanel(new JScrollPane(tree), tree, "Tree"));
		browser.add(new PPanel(new JScrollPane(list), list, "List"));
		show(taskBar, browser, editor);
	}

	/**
	 * Adds the task to the bar, sets it to 500 by 400, then places it cascaded on the given
	 * window; the editor cascades on the frame and the browser on the editor.
	 */
	private static void show(TaskBar taskBar, TaskDialog task, Window over) {
		taskBar.addTask(task);
		task.setSize(500, 400);
		Windows.cascadeOnWindow(over, task);
		task.show();
	}
}
