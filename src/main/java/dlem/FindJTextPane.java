/*
 * A Swing text pane whose styled document reports every insert and remove to a private undo
 * manager before applying it, so each edit is recorded with the caret position and can be undone
 * or redone through keyboard shortcuts. On top of that it offers find, find-next, replace-all,
 * go-to-line, case-insensitive highlighting, tab and shift-tab indentation of the selected lines,
 * coloring from a list of ranges, a Cut/Copy/Paste popup, and a timer-driven autosave that
 * notifies registered listeners. Both constructors must run init, which links the document to the
 * pane and to the undo manager. The manager replays edits through the secretly* methods, which
 * switch recording off. reset swaps in a fresh manager to drop the history.
 */
package dlem;

import io.AutoSaveListener;
import io.AutoSaveable;
import io.IO;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JTextPane;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import weak.WActionListener;

/**
 * A JTextPane that contains features allowing to change or retrieve a small
 * portion of text with a minimum of hassle. The class is optimized for small 
 * chunks of texts like code.
 */

public class FindJTextPane 
	extends JTextPane 
	implements
		KeyListener, Markable, GoListener, ReplaceListener, FindListener, 
		FindNextListener, UndoTextArea, ActionListener, AutoSaveable,
		PopupComponent 
{
	/**
	 * The three-argument constructor overwrites this default, possibly with null, which is why
	 * getTitle maps null to "".
	 */
	private String title = "text";
	
	/**
	 * Set to true by UndoManager.textValueChanged on every document change, even while recording
	 * is disabled.
	 */
	private boolean dirty = false;
	
	private Border border;
	
	private Highlighter highlighter = new DefaultHighlighter();
	
	/**
	 * Holds the tags returned by addHighlight, so that unmark removes exactly the highlights that
	 * mark added.
	 */
	private Vector highlights = new Vector();
	
	private Menu ppluginActions = new Menu("Plugins");
	private Menu tpluginActions = new Menu("Plugins");

	private FindDialog findDialog;
	
	private Window dialog;
	
	/**
	 * Non-null only while autosave is enabled.
	 */
	private Timer timer;

	/**
	 * Null until the first successful autosave; the previous name is passed back to IO.autoSave on
	 * each save.
	 */
	private String autoSaveFileName;

	private boolean autoSaveEnabled = false;
	
	private PopupMenu standardPopup = new PopupMenu();

	private Vector autoSaveListeners = new Vector();

	private UndoManager undoManager;
	
	/**
	 * The old manager's key listener must be removed first, because the UndoManager constructor
	 * registers its own; otherwise both would react to the undo shortcuts. The new manager starts
	 * with a baseline entry holding the current text.
	 */
	void reset() {
		removeKeyListener(undoManager.keyListener);
		undoManager = new UndoManager(this);
		((HighLightedDocument)getDocument()).setUndoManager(undoManager);
	}
	
	public void activatePopup(int x, int y) {
		standardPopup.show(this, x, y);
	}

	FindJTextPane(Frame dialog) {
		super(new HighLightedDocument());
		this.dialog = dialog;
		findDialog = new FindDialog (dialog, this);
		init();
	}
	
	FindJTextPane(Dialog dialog) {
		this (dialog, null);
	}

	FindJTextPane(Dialog dialog, Border border) {
		this(dialog, border, null);
	}

	FindJTextPane(Dialog dialog, Border border, String title) {
		super(new HighLightedDocument());
		this.dialog = dialog;
		this.border = border;
		this.title = title;
		findDialog = new FindDialog (dialog, this);
		init();
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean isDirty() {
		return dirty && !getText().trim().equals("");
	}
	
	/**
	 * The old find dialog is disposed before a new one is bound to the new owner.
	 */
	void setDialog(Dialog dialog) {
		findDialog.dispose();
		findDialog = new FindDialog (dialog, this);
		this.dialog = dialog;
	}	

	/**
	 * The document gets the pane before any edit so that remove() can read the text it is about to
	 * delete. The first setText runs before any undo manager is attached, so nothing is recorded.
	 */
	private void init() {
		((HighLightedDocument)getDocument()).setPane(this);
		setContentType("text/plain");
		
		setSelectionColor(Color.black);
		setSelectedTextColor(Color.white);
		setForeground(Color.black);
 
		addKeyListener(this);

		setHighlighter(highlighter);
		setOpaque(true);
		setDoubleBuffered(true);

		setText("");
		
		// The manager's constructor pushes the baseline entry, so it has to be created after the
		// text is cleared.
		undoManager = new UndoManager(this);
        ((HighLightedDocument)getDocument()).setUndoManager(undoManager);
        setCaret(new MyCaret());
        setText("");

		standardPopup.add("Cut");
		standardPopup.add("Copy");
		standardPopup.add("Paste");
		// The Cut, Copy and Paste items are dispatched in actionPerformed when the event source is
		// standardPopup.
		Popups.addPopup(this, standardPopup);
	}
	
	public boolean isDropEditable() {
		return isEditable();
	}

	/**
	 * Appends s to the end of the text.
	 * 
	 * @param s
	 *	The text to be append.
	 */
	public void append(String s) {
		// Goes through the document's insertString, so appended text is recorded for undo.
		insert(s, getText().length());
	}
	
	/**
	 * Key-typed events carry key code 0 (VK_UNDEFINED), so characters typed with Ctrl held are
	 * dropped rather than inserted.
	 */
	protected void processKeyEvent(KeyEvent keyEvent) {
		if (
			keyEvent.isControlDown() 
			&& keyEvent.getKeyCode() == 0
		)
			keyEvent.consume();
		else {
			super.processKeyEvent(keyEvent);
		}
	}
	
	/**
	 * Together with the 4000-pixel minimum in setSize, the pane is normally wider than its parent,
	 * so lines are not wrapped to the viewport.
	 */
	public boolean getScrollableTracksViewportWidth() {
		return getSize().width < getParent().getSize().width;
	}
	
	/**
	 * The passed Dimension itself is modified.
	 */
	public void setSize(Dimension d) {
		if (d.width < 4000) d.width = 4000;
		super.setSize(d);
	}
	
	public boolean autoSaveIsEnabled() {
		return autoSaveEnabled;
	}
	
	public void addAutoSaveListener(AutoSaveListener listener) {
		if (!autoSaveListeners.contains(listener))
			autoSaveListeners.add(listener);
	}
	
	public String getAutoSaveMessage() {
		return "Text saved in temporary file '" + autoSaveFileName + "'";
	}
	
	public String getAutoSaveFileName() {
		return autoSaveFileName;
	}

	public void dispose() {
		if (timer != null) {
			timer.stop();
		}
		findDialog.dispose();
	}
		
	public void setAutoSaveEnabled(boolean enable) {
		if (enable && timer == null) {
			// 10 * 30 * 1000 ms is 300000 ms, so a save is attempted every five minutes.
			timer = new Timer (10 * 30 * 1000, new WActionListener(this));
			timer.start();
		} else if (!enable && timer != null) {
			timer.stop();
			timer.removeActionListener(this);
			timer = null;
		}
		autoSaveEnabled = enable;
	}
	
	public void actionPerformed(ActionEvent e) {
		// Text that is empty or only whitespace is never saved. On an IOException the error is
		// shown and no listener is notified.
		if (e.getSource() == timer && getText().trim().length() != 0) {
			try {
				autoSaveFileName = 
					IO.autoSave(autoSaveFileName, getText());
			} catch (IOException err) {
				MessageDialog.showError (err.getMessage());
				return;
			}			
			for (int i=0; i < autoSaveListeners.size(); i++)
				((AutoSaveListener)autoSaveListeners.get(i)).autoSaveDone(this);
		} else if (e.getSource() == standardPopup) {
			if (e.getActionCommand().equals("Cut"))
				cut();
			else if (e.getActionCommand().equals("Copy"))
				copy();
			else if (e.getActionCommand().equals("Paste"))
				paste();
		}
	}

	/**
	 * With returnDelims true, each line and each "\n" come as separate tokens, and every line
	 * token loses one leading tab: "\tA\n\t\tB" becomes "A\n\tB".
	 */
	private String removeInitTabs(String str) {
		StringBuffer ret = new StringBuffer();
		StringTokenizer st = new StringTokenizer(str, "\n", true);
		while (st.hasMoreElements()) {
			String s = (String) st.nextElement();
			if (s.length() > 0 && s.charAt(0) == '\t') {
				ret.append(s.substring(1, s.length()));
			} else
				ret.append(s);
		}
		return ret.toString();
	}

	/**
	 * Does nothing without a selection. It widens the selection to whole lines and reselects the
	 * replaced range so shift-tab can be repeated.
	 */
	private void backTab() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (end != start) {
			selectSelectedLines();
			start = getSelectionStart();
			end = getSelectionEnd();
			String replacement = removeInitTabs(getSelectedText());
			replaceSelection(replacement);
			select(start, start + replacement.length());
		}
	}

	/**
	 * replaceSelected removes and then inserts through the document, so the replacement becomes
	 * two undo entries.
	 */
	public void replaceRange(String s, int start, int end) {
		select(start, end);
		replaceSelected(s);
	}

	/**
	 * A tab goes before each line token but not before "\n" tokens, so empty lines stay
	 * unindented: "A\n\nB" becomes "\tA\n\n\tB".
	 */
	private String addInitTabs(String str) {
		StringBuffer ret = new StringBuffer();
		StringTokenizer st = new StringTokenizer(str, "\n", true);
		while (st.hasMoreElements()) {
			String s = (String) st.nextElement();
			if (s.length() != 0 && !s.equals("\n")) {
				ret.append('\t');
			}
			ret.append(s);
		}
		return ret.toString();
	}

	/**
	 * When no newline precedes the start, lastIndexOf returns -1 and the +1 gives 0, the start of
	 * the text. Example: in "ab\ncd\nef", selection 4..5 becomes 3..5, which is "cd".
	 */
	private void selectSelectedLines() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		int lineStart = getText().lastIndexOf('\n', start - 1) + 1;
		int lineEnd = getText().indexOf('\n', end);
		select(
			lineStart == -1 ? 0 : lineStart,
			lineEnd == -1 ? getText().length() : lineEnd);
	}

	private void tab() {
		int start = getSelectionStart();
		int end = getSelectionEnd();
		if (end != start) {
			selectSelectedLines();
			start = getSelectionStart();
			end = getSelectionEnd();
			String replacement = addInitTabs(getSelectedText());
			replaceSelection(replacement);
			select(start, start + replacement.length());
		}
	}
	
	public void setText(String s) {
		superSetText(s);
	}
	
	/**
	 * Double buffering is off during the bulk replace and is restored afterwards. An
	 * OutOfMemoryError is reported in a dialog instead of being thrown.
	 */
	private void superSetText(String s) {
		setDoubleBuffered(false);
		try {
			super.setText(s);
		} catch (OutOfMemoryError err) {
			MessageDialog.showError (
				"Out of memory error while showing text in JTextPane!"
			);
		}
		setDoubleBuffered(true);
	}
	
	/**
	 * The match is case-insensitive and matches do not overlap, because the next search starts
	 * after the previous match. Marking "aa" in "aaaa" highlights 0..2 and 2..4. An empty string
	 * marks nothing and returns false. Highlights build up until unmark is called.
	 */
	public boolean mark(String toBeMarked, Color color) {
		String text = getText().toLowerCase();
		toBeMarked = toBeMarked.toLowerCase();
		int index = text.indexOf(toBeMarked);
		boolean found = false;
		while (index != -1 && toBeMarked.length() != 0) {
			found = true;
			mark(index, index + toBeMarked.length(), color);
			index = text.indexOf(toBeMarked, index + toBeMarked.length());
		}
		return found;
	}
	
	/**
	 * Invalid offsets are silently ignored and add no highlight.
	 */
	void mark(int index, int end, Color color) {
		try {
			DefaultHighlighter
				.DefaultHighlightPainter painter = 
					new DefaultHighlighter.DefaultHighlightPainter(color);
			highlights.add(highlighter.addHighlight(index, end, painter));
		} catch (BadLocationException e) {}
	}

	public void unmark() {
		for (int i=0; i < highlights.size(); i++)
			highlighter.removeHighlight(highlights.get(i));
		highlights.clear();
	}
	
	public void keyReleased(KeyEvent evt) {
	}

	public void select(int s, int e) {
		super.select(s, e);
	}
	
	public void selectAll() {
		super.selectAll();
	}

	/**
	 * With a selection in an editable pane, Tab indents and Shift+Tab unindents the selected
	 * lines; the event is consumed so no tab character is inserted. getSelectedText never returns
	 * null here.
	 */
	public synchronized void keyPressed(KeyEvent e) {
			if (Shortcuts.match(Shortcuts.SELECT_ALL, e)) {
				selectAll();
			} else if (
				isEditable() 
				&& e.getKeyCode() == KeyEvent.VK_TAB
				&& getSelectedText().length() != 0
			) {
				if (e.isShiftDown()) backTab();
				else tab();
				e.consume();
			} 
	}
	
	public void moveCaretPosition(int pos) {
		synchronized(getDocument()) {
			super.moveCaretPosition(pos);
			try {
				// Only the one character just before the selection start is checked. When the
				// start is 0, charAt(-1) throws and the catch ignores it.
				char lastChar = getDocument().getText(0, getDocument().getLength()).charAt(getSelectionStart() - 1);
				// Extends the selection to include a preceding '_' or '@'.
				if (lastChar == '_' || lastChar == '@')
					setSelectionStart(getSelectionStart() - 1);
			} catch (Exception err) {
			}
		}
	}
	
	public void keyTyped(KeyEvent e) {
	}
	
	/**
	 * Reads straight from the document. On failure it prints the stack trace and returns "".
	 */
	public String getText() {
		try {
			return getDocument().getText(0, getDocument().getLength());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private int caretToLine(int caret) {
		String text = getText();
		int line = 1;
		for (int i=0; i < text.length(); i++) {
			if (i >= caret)
				break;
			if (text.charAt(i) == '\n')
				line++;
		}
		return line;
	}

	/**
	 * A struct representing a font color, which is used to define all
	 * color attributes in a text.
	 */
	final static class ColorDef {
		ColorDef(int start, int length, Color color) {
			this.start = start;
			this.length = length;
			this.color = color;
		}

		/**
		 * Character offset and length of the run that gets this foreground color.
		 */
		int start;
		int length;
		Color color;
	}
	
	/**
	 * Like java.util.Vector except for that this one is optimized for speed.
	 */
	static class ColorDefVector {

		/**
		 * size counts the stored entries and capacity is the array length; a full array doubles,
		 * 20 to 40 to 80.
		 */
		private int size = 0;
		private int capacity;
		private ColorDef[] elements;

		ColorDefVector() {
			this(20);
		}

		public ColorDefVector(int capacity) {
			this.capacity = capacity;
			elements = new ColorDef[this.capacity];
		}

		public ColorDef elementAt(int i) {
			return elements[i];
		}

		public void addElement(ColorDef ce) {
			checkCapacity();
			elements[size++] = ce;
		}

		private void doubleCapacity() {
			capacity *= 2;
			ColorDef[] newArr = new ColorDef[capacity];
			System.arraycopy(elements, 0, newArr, 0, size);
			elements = newArr;
		}

		private void checkCapacity() {
			if (size == capacity)
				doubleCapacity();
		}

		public int size() {
			return size;
		}

		/**
		 * Only resets the count; the old references stay in the array until they are overwritten.
		 */
		void clear() {
			size = 0;
		}
	}

	/**
	 * Caches one attribute set per Color, so runs that share a color share one SimpleAttributeSet.
	 */
	Hashtable attributeSets = new Hashtable();

	/**
	 * Adds color information in text-format to this component. 
	 * 
	 * @param defs A description of the color information
	 */
	void setColors(ColorDefVector defs) {
		// Only the foreground is set, and other attributes are kept (replace=false). Attribute
		// changes do not go through insertString or remove, so they never reach the undo history.
		setDoubleBuffered(false);

		HighLightedDocument doc = (HighLightedDocument) getDocument();

		for (int i = 0; i < defs.size();) {
			ColorDef def = defs.elementAt(i);
			SimpleAttributeSet sa =
				(SimpleAttributeSet) attributeSets.get(def.color);
			if (sa == null) {
				sa = new SimpleAttributeSet();
				attributeSets.put(def.color, sa);
				StyleConstants.setForeground(sa, def.color);
			}
			synchronized (doc) {
				doc.setCharacterAttributes(def.start, def.length, sa, false);
				i++;
			}
		}

		setDoubleBuffered(true);
	}
	
	/**
	 * reset installs a manager whose baseline is the new text, so the earlier history is gone. The
	 * final call enables the new manager.
	 */
	public void setUnUndoableText(String text) {
		undoManager.setEnabled(false);
		setText(text);
		reset();
		undoManager.setEnabled(true);
	}
	
	/**
	 * Uses empty attributes. Any Throwable is swallowed, so an invalid position silently inserts
	 * nothing.
	 */
	public void insert(String content, int position) {
		SimpleAttributeSet sas = new SimpleAttributeSet();

		try {
			getDocument().insertString(position, content, sas);
		} catch (Throwable e) {
		}
	}

	/**
	 * One undo or redo record: whether the change was a removal, the text involved, the caret at
	 * recording time, and the offset and length of the span.
	 */
	private static class CaretText {

		CaretText(boolean remove, String str, int caret, int offset, int length) {
			this.remove = remove;
			this.str = str;
			this.caret = caret;
			this.offset = offset;
			this.length = length;
		}
		String str;
		int caret, offset, length;
		boolean remove;
	}


	public Object getFindDialog() {
		return findDialog;
	}

	public void selectCurrentLine() {
		throw new RuntimeException("selectCurrentLine() not implemented " + "for " +
			getClass());
	}

	public void synchronize(GoListener motherTextArea) {
		throw new RuntimeException("synchronize() not implemented " + "for " + getClass());
	}

	/**
	 * Case-insensitive mode lowercases both the text and the search string. The search always
	 * starts at offset 0.
	 */
	public String find(String str, boolean matchCase) {
		int index =
			(matchCase ? getText() : getText().toLowerCase())
				.indexOf(matchCase ? str : str.toLowerCase());
		if (index != -1) {
			select(index, index + str.length());
			return str;
		}
		return null;
	}
	
	/**
	 * Starts at the selection end, so repeated calls move forward past the current match.
	 */
	public String findNext(String str, boolean matchCase) {
		int index =
			(matchCase ? getText() : getText().toLowerCase())
				.indexOf(
					matchCase ? str : str.toLowerCase(), 
					getSelectionEnd()
				);
		if (index != -1) {
			select(index, index + str.length());
			return str;
		}
		return null;
	}

	/**
	 * Counts newlines until line-1 of them are passed. In "ab\ncd", go(2) stops at caret 3, the
	 * start of "cd". A line past the end gives the text length, and a line of 1 or less gives 0.
	 * The result is always 0.
	 */
	public int go(int line) {
		int caret = 0;
		String text = getText();
		for (int i=0; i < text.length(); i++) {
			if (line <= 1)
				break;
			if (text.charAt(i) == '\n')
				line--;
			caret++;
		}
		synchronized(getDocument()) {
			setCaretPosition(caret);
		}
		return 0;
	}
	
	public String getTitle() {
		return title == null ? "" : title;
	}

	public Color getColor() {
		return Color.gray;
	}
	
	public Border border() {
		return null;
	}

	public String getSelectedText() {
		String s = super.getSelectedText();
		return s == null ? "" : s;
	}

	public String getSelectedLine() {
		return ""+caretToLine(getCaretPosition());
	}

	public boolean hasFocus() {
		return super.hasFocus();
	}

	/**
	 * Returns null when there is no first match, and the replacement otherwise. Later matches are
	 * found from the selection end.
	 */
	public String replaceAll(
		String toBeReplaced,
		String replacement,
		boolean matchCase) {
		if (find(toBeReplaced, matchCase) == null)
			return null;
		else
			replaceSelected(replacement);
		while (findNext(toBeReplaced, matchCase) != null)
			replaceSelected(replacement);
		return replacement;
	}

	/**
	 * Removal and insertion are two separate document calls, so they become two undo entries.
	 * Returns null on a BadLocationException.
	 */
	public synchronized String replaceSelected(String replacement) {
		int caretPosition = getSelectionStart();
		try {
			getDocument().remove(caretPosition, getSelectedText().length());
			getDocument().insertString(caretPosition, replacement, null);
			return replacement;
		} catch (BadLocationException e) {
			return null;
		}
	}
	
	/**
	 * Exceptions from an out-of-range position are swallowed, so go and undo can pass any offset.
	 */
	public void setCaretPosition(int pos) {
		try {
			super.setCaretPosition(pos);
		}catch (Exception e){}
	}
	
	/**
	 * Only the string flavor is used; non-text contents and any failure leave the text unchanged.
	 */
	public void paste() {
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable transfer = clipboard.getContents(null);
		
		if (transfer != null)
			try {
				Object s = transfer.getTransferData(DataFlavor.stringFlavor);
				if (s != null) {
					replaceSelection((String)s);
				}
			} catch (Exception e) {
			}
	}
	
	/**
	 * Recording is off so that replaying an undo or redo is not recorded again; dirty is still
	 * set.
	 */
	private void secretlyInsertText(int offset, String str) {
		undoManager.setEnabled(false);
		try {
			getDocument().insertString(offset, str, new SimpleAttributeSet());
		} catch (Exception e) { }
		undoManager.setEnabled(true);
	}

	private void secretlyRemoveText(int offset, int length) {
		undoManager.setEnabled(false);
		try {
			getDocument().remove(offset, length);
		} catch (Exception e) { }
		undoManager.setEnabled(true);
	}

	/**
	 * This document extends DefaultStyledDocument and enables
	 * a text area to register all user actions and the cursor 
	 * position for undo/redo.
	 * 
	 * @see FindJTextPane
	 * @see UndoTextArea
	 */
	private static class HighLightedDocument extends DefaultStyledDocument {

		HighLightedDocument() {
		}

		void setPane(JEditorPane pane) {
			this.pane = pane;
		}

		void setUndoManager(UndoManager undoManager) {
			this.undoManager = undoManager;
		}

		/**
		 * The change is reported before it is applied. undoManager is null during init until
		 * setUndoManager is called.
		 */
		public synchronized void insertString(int offset, String str, AttributeSet a)
			throws BadLocationException {
			if (undoManager != null)
				undoManager.textValueChanged(false, str, offset, str.length());
			super.insertString(offset, str, a);
		}

		/**
		 * The text is read before super.remove deletes it, so that undo can reinsert it.
		 */
		public synchronized void remove(int offset, int length)
			throws BadLocationException {
			if (undoManager != null && pane != null)
				undoManager.textValueChanged(true, pane.getText(offset, length), offset, length);
			super.remove(offset, length);
		}

		private JEditorPane pane;
		private UndoManager undoManager;
	}

		/**
		 * Records text changes together with the caret's position
		 * and performs undo/redo on them.
		 * 
		 * @see UndoTextArea
		 * @see FindJTextPane
		 */
	private static class UndoManager {

		/**
		 * Its bottom entry is the baseline pushed by the constructor; undo() stops at two entries,
		 * so the baseline is never popped.
		 */
		private Stack undo = new Stack();
		private Stack redo = new Stack();
		private FindJTextPane textArea;
		private boolean enabled = true;
		private KeyListener keyListener;
		
		/**
		 * The listener is kept in a field so that reset can unregister it. The baseline is
		 * recorded as an insertion of the whole text at offset 0.
		 */
		public UndoManager(final FindJTextPane textArea) {
			this.textArea = textArea;
			textArea.addKeyListener(keyListener = new KeyAdapter() {
				public void keyPressed(KeyEvent e) {
					synchronized(UndoManager.this) {
						if (Shortcuts.match(Shortcuts.UNDO, e)) {
							undo();
							e.consume();
						} else if (Shortcuts.match(Shortcuts.REDO, e)) {
							redo();
							e.consume();
						}
					}
				}
			});
			push(undo, false, textArea.getText(), textArea.getCaretPosition(), 0, textArea.getText().length());
		}
		
		private void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
		
		/**
		 * Marks the pane dirty even while disabled. Both stacks are capped at 1000 entries, and
		 * any new edit clears the redo stack. The caret is read before the edit is applied.
		 */
		public synchronized void textValueChanged(
			boolean remove,
			String str,
			int offset,
			int length) {
				
			textArea.dirty = true;
			if (!enabled)
				return;
			undo = setSize(undo, 1000);
			redo = setSize(redo, 1000);
			if (!redo.empty())
				redo = new Stack();
			push(undo, remove, str, textArea.getCaretPosition(), offset, length);
		}

		/**
		 * Keeps only the newest size entries: with 1001 entries it pops 1000 and inserts each at
		 * index 0, so order is kept and the oldest entry is dropped. Because this runs before each
		 * push, the stack tops out at 1001.
		 */
		private Stack setSize(Stack stack, int size) {
			if (stack.size() > size) {
				Stack s = new Stack();
				while (size-- > 0)
					s.add(0, stack.pop()); // keeps the most recent entries in their original order
				return s;
			}
			return stack;
		}
		
		/**
		 * Applies the inverse change and pushes it onto redo with the flag flipped. Example:
		 * typing "x" at 5 is stored as (false,"x",5,1); undo removes 5..6 and pushes
		 * (true,"x",5,1) onto redo, and redo then reinserts "x" at 5.
		 */
		final void undo() {
			if (undo.size() < 2) {
				return;
			}
			CaretText a = (CaretText) undo.pop();
			push(redo, !a.remove, a.str, a.caret, a.offset, a.length);
			if (a.remove) {
				textArea.secretlyInsertText(a.offset, a.str);
				textArea.setCaretPosition(a.offset + a.length);
			} else {
				textArea.secretlyRemoveText(a.offset, a.length);
				textArea.setCaretPosition(a.offset);
			}
		}

		private void push(
			Stack stack,
			boolean remove,
			String str,
			int caret,
			int offset,
			int length) {
			stack.push(new CaretText(remove, str, caret, offset, length));
		}

		/**
		 * Mirrors undo(): the flipped record goes back onto the undo stack, so undo and redo can
		 * alternate.
		 */
		final void redo() {
			if (redo.empty()) {
				return;
			}
			CaretText a = (CaretText) redo.pop();
			push(undo, !a.remove, a.str, a.caret, a.offset, a.length);
			if (a.remove) {
				textArea.secretlyInsertText(a.offset, a.str);
				textArea.setCaretPosition(a.offset + a.length);
			} else {
				textArea.secretlyRemoveText(a.offset, a.length);
				textArea.setCaretPosition(a.offset);
			}
		}
	}
}
