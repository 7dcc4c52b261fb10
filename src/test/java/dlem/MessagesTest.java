package dlem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.Test;

/** Message boxes and the history field (T5). */
public class MessagesTest {
	@Test
	public void longMessageIsWrappedAtSeventyCharacters() {
		String words = "";
		for (int i = 0; i < 30; i++)
			words += "word" + i + " ";
		Vector rows = Gui.all(new MessagePanel(words.trim() + "\nlast\trow"), JLabel.class);
		String joined = "";
		for (int i = 0; i < rows.size(); i++) {
			String row = ((JLabel) rows.get(i)).getText();
			assertTrue(row, row.length() <= 70);
			joined += row + (i < rows.size() - 2 ? " " : "\n");
		}
		assertEquals(4, rows.size());
		assertEquals(words.trim() + "\nlast   row\n", joined);
	}

	@Test
	public void historyKeepsTheLastTenNewestFirst() {
		HistoryTextField field = new HistoryTextField("", 10);
		for (int i = 1; i <= 12; i++) {
			field.setText("entry " + i);
			assertEquals("entry " + i, field.getText());
		}
		field.setText("entry 5");
		field.getText();
		JComboBox combo = (JComboBox) Gui.find(field, JComboBox.class, null);
		assertEquals(10, combo.getItemCount());
		assertEquals("entry 5", combo.getItemAt(0));
		assertEquals("entry 12", combo.getItemAt(1));
		assertEquals("entry 3", combo.getItemAt(9));
	}
}
