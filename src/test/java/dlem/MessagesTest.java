/*
 * Builds real components to check three helpers: MessagePanel splitting text into JLabel rows,
 * HistoryTextField keeping a bounded history in its combo box, and Windows placing, sizing and
 * confining a child of a shown frame.
 */
package dlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

/** Message boxes, the history field and window placement. */
public class MessagesTest {
	@Test
	public void longMessageIsWrappedAtSeventyCharacters() {
		// Thirty words make a 199-character line (ten five-letter words, twenty six-letter ones,
		// 29 spaces), which must wrap into three rows of at most seventy.
		String words = "";
		for (int i = 0; i < 30; i++)
			words += "word" + i + " ";
		Vector rows = Gui.all(new MessagePanel(words.trim() + "\nlast\trow"), JLabel.class);
		String joined = "";
		for (int i = 0; i < rows.size(); i++) {
			String row = ((JLabel) rows.get(i)).getText();
			assertTrue(row, row.length() <= 70);
			// Rows of the long line are rejoined with spaces and the last two end with a newline,
			// so the expected text also shows the tab came out as three spaces.
			joined += row + (i < rows.size() - 2 ? " " : "\n");
		}
		assertEquals(4, rows.size());
		assertEquals(words.trim() + "\nlast   row\n", joined);
	}

	@Test
	public void historyKeepsTheLastTenNewestFirst() {
		final Vector changed = new Vector();
		HistoryTextField field = new HistoryTextField("", 10, new HistoryChangeListener() {
			public void historyChanged(HistoryTextField f) {
				changed.add(f);
			}
		});
		for (int i = 1; i <= 12; i++) {
			field.setText("entry " + i);
			assertEquals("entry " + i, field.getText());
		}
		// Re-entering entry 5 moves it to the top without a copy, leaving 5, then 12 down to 6,
		// then 4 and 3; entries 1 and 2 fell out.
		field.setText("entry 5");
		field.getText();
		JComboBox combo = (JComboBox) Gui.find(field, JComboBox.class, null);
		assertEquals(10, combo.getItemCount());
		assertEquals("entry 5", combo.getItemAt(0));
		assertEquals("entry 12", combo.getItemAt(1));
		assertEquals("entry 3", combo.getItemAt(9));
		// One notification per setText, the repeat included.
		assertEquals(13, changed.size());
	}

	@Test
	public void windowsArePlacedAndKeptInsideTheMainFrame() throws Exception {
		Frame main = new Frame("main");
		main.setBounds(0, 0, 600, 400);
		main.show();
		Application.setFrame(main);
		Window child = new Window(main);
		child.setSize(200, 100);
		Windows.centerOnWindow(main, child);
		assertEquals(new Point(200, 120), child.getLocation());
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Window other = new Window(main);
		other.setSize(200, 100);
		Windows.cascadeOnWindow(child, other);
		// Cascading shifts the window a twentieth of the screen right and down from the child.
		assertEquals(new Point(200 + screen.width / 20, 120 + screen.height / 20), other.getLocation());
		Windows.setSizeInPercentage(main, child, 50);
		assertEquals(new Dimension(300, 200), child.getSize());

		child.setLocation(500, 300);
		child.show();
		Windows.enforceAllwaysInsideWindow(main, child);
		Rectangle inside = Application.getInternalFrameBounds();
		assertTrue(inside.contains(child.getBounds()));
		// A later move outside is pulled back once queued events run, so the confinement outlasts
		// the call.
		child.setLocation(-50, -50);
		Gui.flush();
		assertTrue(inside.contains(child.getBounds()));
		main.dispose();
	}
}
