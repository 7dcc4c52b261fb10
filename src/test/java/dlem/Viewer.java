package dlem;

import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Vector;

import javax.swing.JButton;

/** The hex viewer, started once by HexViewer.main as its users start it. */
class Viewer {
	static Frame frame;
	static HexArea area;
	static PPanel panel;
	static TextField bytesField;

	static synchronized void start() throws Exception {
		// Only the first call starts the viewer; HexViewer.main runs once for all tests.
		if (frame == null) {
			// the AWT file dialog has buttons that a test can press
			System.setProperty("sun.awt.disableGtkFileDialogs", "true");
			HexViewer.main(new String[0]);
			Gui.flush();
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if ("Hex viewer".equals(frames[i].getTitle()))
					frame = frames[i];
			area = (HexArea) Gui.find(frame, HexArea.class, null);
			panel = (PPanel) Gui.find(frame, PPanel.class, null);
			// The field for bytes per page is the text field sharing a parent with its label.
			bytesField = (TextField) Gui.find(Gui.find(frame, Label.class, "Bytes/page").getParent(), TextField.class, null);
		}
		// Resets mode and page size so each test starts from the same page whatever the last one
		// left.
		area.setHexMode();
		area.setBytesPerPage(800);
		Gui.messages();
	}

	static String status() {
		return panel.messageLabel.getText();
	}

	static String page() {
		Vector fields = Gui.all(panel, TextField.class);
		for (int i = 0; i < fields.size(); i++)
			if (((TextField) fields.get(i)).getText().startsWith("Page"))
				return ((TextField) fields.get(i)).getText();
		// Null when no field starts with "Page".
		return null;
	}

	static JButton button(String text) {
		return (JButton) Gui.find(panel, JButton.class, text);
	}

	/** A row of the page; row 0 is the header. */
	static String row(int i) {
		return area.getText().split("\n")[i];
	}

	static FindDialog findDialog(int mode) throws Exception {
		FindDialog d = (FindDialog) area.getFindDialog();
		Gui.show(d, mode);
		return d;
	}
}
