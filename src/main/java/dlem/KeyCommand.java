package dlem;

import java.awt.event.KeyEvent;

public class KeyCommand {
	public void exec(KeyEvent e) {
		// to be extended
	}
}
