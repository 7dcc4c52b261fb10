/*
 * Shows a non-modal message or error dialog over a Frame or a Dialog. It builds on JCloseDialog.
 * The static show methods pick the constructor by the owner's type, build the content, display it
 * and return the dialog. The content is a close button at the bottom, a black-and-yellow "!" badge
 * on the left and the message panel in the centre. setMessage replaces only the message panel,
 * then packs the dialog and centres it over its owner again.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import util.Strings;

/**
 * <code>MessageDialog</code>
 */
class MessageDialog extends JCloseDialog implements ActionListener,KeyListener {
	private JButton okButton = new JButton(" Close ");
	private JBorderPanel mPanel = new JBorderPanel();
	private JPanel messagePanel;
	private String headline;
	private Window window;

	static MessageDialog showError(Window window, String s) {
		// Error dialogs and the owner-less variants use the multi-line text-area form; the
		// variants that take a window use the label form.
		return show(window,s,"Error!",true);
	}

	static MessageDialog showError(String s) {
		return show(Application.getFrame(),s,"Error!",true);
	}

	static MessageDialog show(String s) {
		return show(Application.getFrame(),s,"Message",true);
	}

	static MessageDialog show(Window w, String s) {
		return show(w,s,"Message",false);
	}

	static MessageDialog show(Window w, String s, String title) {
		return show(w,s,title,false);
	}
	/**
	 * Returns null if the window is neither a Frame nor a Dialog.
	 */
	static MessageDialog show(Window window, String text, String title, boolean multiLine) {
		MessageDialog h;
		if (window instanceof Frame) {
			h = new MessageDialog((Frame)window,text,title,multiLine);
			h.show();
			return h;
		}
		if (window instanceof Dialog) {
			h = new MessageDialog((Dialog)window,text,title,multiLine);
			h.show();
			return h;
		}
		return null;
	}

	private MessageDialog(Frame parent, String text, String title, boolean multiLine) {
		// Always non-modal, so show() returns straight away and callers can keep the dialog to
		// update it with setMessage.
		super(parent,title,false);
		// Passes a null title so that no headline is built in the content; the title appears only
		// as the window title.
		init(text,parent,null,multiLine);
	}

	private MessageDialog(Dialog parent, String text, String title, boolean multiLine) {
		super(parent,title,false);
		init(text,parent,null,multiLine);
	}

	public void show() {
		super.show();
		super.toFront();
		// Gives the close button focus so that Enter closes the dialog through keyPressed.
		okButton.requestFocus();
	}
	/**
	 * @param text
	 */
	private JPanel getMessagePanel(String text, String title, boolean multiLine) {
		headline = title;
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(0,0));
		if (multiLine) {
			// The text area is sized from the text: one column per character of the first line,
			// for example 9 columns for "Disk full", and rows from Strings.count on newlines plus
			// two.
			int fstLine = text.indexOf("\n");
			if (fstLine == -1)
				fstLine = text.length();
			JTextArea t = new JTextArea(text,Strings.count(text,"\n")+2,fstLine);
			t.setEditable(false);
			panel.add(new JScrollPane(t),BorderLayout.CENTER);
		}	
		else {
			// A non-null title arrives here only through setMessage with a new title; it is shown
			// as a bold headline with a rule beneath it.
			if (title != null) {
				JHorisontalLinePanel p = new JHorisontalLinePanel(true);
				MessagePanel m = new MessagePanel(title,false);
				m.setFont(new Font("TimesRoman",Font.BOLD, 14));
				p.add(m);
				panel.add(p,BorderLayout.NORTH);
			}
			MessagePanel m = new MessagePanel(text);
			panel.add(m,BorderLayout.CENTER);
		}
		return panel;
	}
	/**
	 * @param text
	 * @param window
	 * @param title
	 */
	private void init(String text, Window window, String title, boolean multiLine) {
		this.window = window;
		headline = title;
		this.setFont(new Font("TimesRoman",Font.PLAIN, 13));
		getContentPane().setLayout(new BorderLayout(0,0));
		this.setBackground(Color.lightGray);
		okButton.addActionListener(this);
		JPanel southPanel = new JPanel();
		southPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		southPanel.add(okButton);
		// The button gets this dialog as key listener directly, so Enter is seen while it has
		// focus.
		okButton.addKeyListener(this);
		getContentPane().add(southPanel,BorderLayout.SOUTH);
		
		messagePanel = getMessagePanel(text,title,multiLine);
		mPanel.setLayout(new BorderLayout(5,5));

		JLabel l = new JLabel(" ! ");
		l.setFont(new Font("TimesRoman",Font.BOLD, 35));
		l.setOpaque(true);
		l.setForeground(Color.yellow);
		l.setBackground(Color.black);
		JBorderPanel p = new JBorderPanel();
		p.setLayout(new BorderLayout());
		p.add(l,BorderLayout.CENTER);
		mPanel.add(p,BorderLayout.WEST);
		mPanel.add(messagePanel,BorderLayout.CENTER);
		getContentPane().add(mPanel,BorderLayout.CENTER);
		// Pack runs before centring so the dialog's final size is known when it is positioned.
		pack();
		Windows.centerOnWindow(window,this);
	}
	void setMessage(String message) {
		setMessage(message,null);
	}
	/**
	 * @param message
	 * @param newTitle
	 */
	void setMessage(String message, String newTitle) {
		// Always rebuilds in single-line form, so a dialog first shown as a text area switches to
		// the label form.
		mPanel.remove(messagePanel);
		messagePanel = getMessagePanel(message,newTitle,false);
		mPanel.add(messagePanel,BorderLayout.CENTER);
		pack();
		Windows.centerOnWindow(window,this);
	}
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton)
			hide();
	}
	/**
	 * @see java.awt.Component#hide()
	 */
	public void hide() {
		// Unlike JCloseDialog.close(), this path does not notify close listeners. Closing with the
		// window button goes through close() and skips this method.
		super.hide();
		new FocusRequester(getParent());
	}
	/**
	 * Closes the dialog on the close-dialog shortcut or on enter in the close button.
	 * @param e
	 */
	public void keyPressed(KeyEvent e) {
		// Replaces the inherited handler, so the shortcut here calls hide() instead of close().
		// The check on the event source limits Enter to the close button.
		if (Shortcuts.match(Shortcuts.CLOSE_DIALOG,e) || (e.getSource() == okButton && e.getKeyCode() == e.VK_ENTER)) {
			hide();
			e.consume();
		}
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
