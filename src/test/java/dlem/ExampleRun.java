/*
 * Starts the toolkit's example and keeps handles on its task bar and on the two task windows,
 * picked out by title. It also keeps the text pane, tree and list found inside those windows.
 * ExampleTest and FindListTest call start before each test. The synchronized check on taskBar
 * makes every call after the first return at once, so all tests work on the same windows and set
 * up the content they check.
 */
package dlem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

/** The toolkit's example, started once by Example.main as its users start it. */
class ExampleRun {
	static TaskBar taskBar;
	static Example.TaskDialog editor;
	static Example.TaskDialog browser;
	static FindJTextPane text;
	static FindJTree tree;
	static FindList list;

	static synchronized void start() throws Exception {
		if (taskBar != null)
			return;
		Example.main(new String[0]);
		Gui.flush();
		taskBar = Application.getTaskBar();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof Example.TaskDialog && "Text editor".equals(((Example.TaskDialog) windows[i]).getTitle()))
				editor = (Example.TaskDialog) windows[i];
			if (windows[i] instanceof Example.TaskDialog && "Tree and list".equals(((Example.TaskDialog) windows[i]).getTitle()))
				browser = (Example.TaskDialog) windows[i];
		}
		// With null text, Gui.find gives the first component of the class in a depth-first walk of
		// the window.
		text = (FindJTextPane) Gui.find(editor, FindJTextPane.class, null);
		tree = (FindJTree) Gui.find(browser, FindJTree.class, null);
		list = (FindList) Gui.find(browser, FindList.class, null);
	}

	static PPanel panel(Component c) {
		return (PPanel) SwingUtilities.getAncestorOfClass(PPanel.class, c);
	}

	/** How many parts of the text "Highlight all" has marked. */
	static int highlighted(FindJTextPane text) {
		// Only yellow marks drawn by a DefaultHighlightPainter are counted; highlights with any
		// other painter or colour are left out.
		Highlighter.Highlight[] h = text.getHighlighter().getHighlights();
		int n = 0;
		for (int i = 0; i < h.length; i++)
			if (h[i].getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter
					&& Color.yellow.equals(((DefaultHighlighter.DefaultHighlightPainter) h[i].getPainter()).getColor()))
				n++;
		return n;
	}
}
