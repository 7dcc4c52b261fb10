/*
 * An editable combo box that acts as a text field and remembers up to ten recent non-empty
 * entries, newest first. Text is saved to that history both when the user presses Enter in the
 * editor and whenever getText is called. Each save moves a repeated entry to the top and then
 * notifies the registered history listeners. Enter also forwards the editor's action event to the
 * registered action listeners, with this panel as its source.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

/**
 * <code>HistoryTextField</code>
 */
public class HistoryTextField extends BorderPanel implements ActionListener, TextField {
	private JComboBox combo = new JComboBox();
	private Vector actionListeners = new Vector();
	private Vector historyChangeListeners = new Vector();

	public HistoryTextField() {
		this("");
	}
	/**
	 * @param text
	 */
	public HistoryTextField(String text) {
		this(text,10,null);
	}
	/**
	 * @param text
	 */
	public HistoryTextField(String text, int noOfColumns) {
		this(text,noOfColumns,null);
	}
	/**
	 * @param text
	 */
	public HistoryTextField(String text, int noOfColumns, HistoryChangeListener l) {
		super(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		setLayout(new BorderLayout());
		add(combo,BorderLayout.CENTER);
		combo.setEditable(true);
		setText(text);
		// Enter in the editor reaches actionPerformed, which saves the history before the panel's
		// own action listeners run.
		combo.getEditor().addActionListener(this);
		if (l != null)
			addHistoryChangeListener(l);
	}

	public void selectAll() {
			combo.getEditor().selectAll();
	}

	public void select(int start, int end) {
			getEditorComponent().select(start,end);
	}
	/**
	 * @return JTextComponent
	 */
	private JTextComponent getEditorComponent() {
		return (JTextComponent)combo.getEditor().getEditorComponent();
	}
	/**
	 * @see java.awt.Component#requestFocus()
	 */
	public void requestFocus() {
		getEditorComponent().requestFocus();
	}

	/**
	 * @see TextField#setText(String)
	 */
	public synchronized void setText(String text) {
		getEditorComponent().setText(text);
	}

	/**
	 * @see TextField#getText()
	 */
	public String getText() {
		String text = getEditorComponent().getText();
		if (text == null)
			return "";
		// Reading the text has a side effect: it records the current text in the history and fires
		// the history listeners.
		saveHistory();
		return text;
	}
	public void actionPerformed(ActionEvent e) {
		saveHistory();
		for (int i=0; i<actionListeners.size(); i++) {
			// Listeners see this panel, not the inner editor, as the event source.
			e.setSource(this);
			((ActionListener)actionListeners.get(i)).actionPerformed(e);
		}
	}
	private synchronized void saveHistory() {
		String text = getEditorComponent().getText();
		if (text == null || text.equals(""))
			return;
		// Removing the text first means a repeated entry is moved to position 0 rather than stored
		// twice.
		combo.removeItem(text);
		combo.insertItemAt(text,0);
		combo.setSelectedItem(text);
		// Example: with ten entries, inserting a new one makes eleven, and the oldest, now at
		// index 10, is dropped.
		if (combo.getItemCount() > 10) {
			combo.removeItemAt(10);
		}
		for (int i=0; i<historyChangeListeners.size(); i++)
			((HistoryChangeListener)historyChangeListeners.get(i)).historyChanged(this);
	}

	/**
	 * @see TextField#addActionListener(ActionListener)
	 */
	public void addActionListener(ActionListener l) {
		// Removing before adding keeps each listener registered once, and a re-added listener
		// moves to the end of the call order.
		actionListeners.remove(l);
		actionListeners.add(l);
	}

	/**
	 * @see TextField#removeActionListener(ActionListener)
	 */
	public void removeActionListener(ActionListener l) {
		actionListeners.remove(l);
	}

	public void addHistoryChangeListener(HistoryChangeListener l) {
		historyChangeListeners.remove(l);
		historyChangeListeners.add(l);
	}
	public void removeHistoryChangeListener(HistoryChangeListener l) {
		historyChangeListeners.remove(l);
	}

	public static void main(String[] args) {
		JFrame f = new JFrame();
		f.getContentPane().setLayout(new BorderLayout());
		f.getContentPane().add(new HistoryTextField("Hello"),BorderLayout.CENTER);
		f.pack();
		f.show();
	}
}
