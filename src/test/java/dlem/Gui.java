package dlem;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Finds the parts of a window and presses them, as a user would. */
class Gui {
	/** Runs the action on the event thread and waits for it, as input from a user is handled. */
	static void run(Runnable action) throws Exception {
		// Errors and exceptions thrown on the event thread are rethrown as they are, so a failing
		// assertion there fails the test with its own message.
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/** Dispatches the event on the event thread. */
	static void dispatch(final Component c, final AWTEvent e) throws Exception {
		run(new Runnable() {
			public void run() {
				c.dispatchEvent(e);
			}
		});
	}

	/** Shows the find dialog in the mode, on the event thread. */
	static void show(final FindDialog d, final int mode) throws Exception {
		run(new Runnable() {
			public void run() {
				d.show(mode);
			}
		});
	}

	/** Clicks the Swing button, on the event thread. */
	static void click(final AbstractButton b) throws Exception {
		run(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits until the event thread has run what was queued so far. */
	static void flush() throws Exception {
		// Each empty task runs only after everything queued before it; three rounds also cover
		// work queued by queued work, two levels deep.
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(new Runnable() { public void run() {} });
	}

	/** The first component of the type in the container whose label or text is the given one (any if null). */
	static Component find(Container c, Class type, String text) {
		// Searches depth first, checking a component before its children, so the first match in
		// container order wins.
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(text(children[i]))))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** All components of the type in the container. */
	static Vector all(Container c, Class type) {
		Vector found = new Vector();
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				found.addAll(all((Container) children[i], type));
		}
		return found;
	}

	static String text(Component c) {
		// A type not listed gives null, so it only ever matches when text is null.
		if (c instanceof Button) return ((Button) c).getLabel();
		if (c instanceof Checkbox) return ((Checkbox) c).getLabel();
		if (c instanceof Label) return ((Label) c).getText();
		if (c instanceof AbstractButton) return ((AbstractButton) c).getText();
		if (c instanceof JLabel) return ((JLabel) c).getText();
		if (c instanceof JTextComponent) return ((JTextComponent) c).getText();
		if (c instanceof java.awt.TextComponent) return ((java.awt.TextComponent) c).getText();
		return null;
	}

	/** Presses the AWT button with the label. */
	static void press(Container c, String label) throws Exception {
		Button b = (Button) find(c, Button.class, label);
		// Sends the action event straight to the button with its action command, so its listeners
		// run as on a click; a missing label throws NullPointerException.
		dispatch(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
	}

	/** Types the text in the dialog's n-th field and presses the button beside it. */
	static void enter(Container dialog, int field, String text, String button) throws Exception {
		// The button is looked for beside the field, so a dialog with several fields each with its
		// own "Go" presses the right one.
		press(type(dialog, field, text).getParent(), button);
	}

	/** Types the text in the dialog's n-th field, on the event thread. */
	static HistoryTextField type(Container dialog, int field, final String text) throws Exception {
		// Fields are numbered in the depth-first order of all.
		final HistoryTextField f = (HistoryTextField) all(dialog, HistoryTextField.class).get(field);
		run(new Runnable() {
			public void run() {
				f.setText(text);
			}
		});
		return f;
	}

	/** Presses the key on the component, with the modifiers held. */
	static void key(Component c, int code, int modifiers) throws Exception {
		// Only KEY_PRESSED, with no key char, is sent; nothing typed or released follows.
		dispatch(c, new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
	}

	/** The texts of the message boxes on screen, which are then closed. */
	static String messages() throws Exception {
		// Flushes first so boxes opened by earlier events are showing; each box is disposed, so
		// the next call sees only new ones, and none gives "".
		flush();
		StringBuffer sb = new StringBuffer();
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof MessageDialog && windows[i].isShowing()) {
				texts((Container) windows[i], sb);
				windows[i].dispose();
			}
		}
		return sb.toString();
	}

	private static void texts(Container c, StringBuffer sb) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// the text, without the box's " ! " sign
			if ((children[i] instanceof JLabel || children[i] instanceof JTextComponent) && !" ! ".equals(text(children[i])))
				sb.append(text(children[i])).append('\n');
			if (children[i] instanceof Container)
				texts((Container) children[i], sb);
		}
	}

	/** Writes a file in the working directory. */
	static File file(String name, byte[] bytes) throws IOException {
		// Absolute, so the path compares with the paths the program shows.
		File f = new File(name).getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	/** Bytes 0, 1, 2 .. counting on, as many as asked. */
	static byte[] counting(int length) {
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
			b[i] = (byte) i;
		return b;
	}
}
