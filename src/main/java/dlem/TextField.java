/*
 * Declares a text input offering text access, enable control and removable action listeners.
 */
package dlem;

import java.awt.event.ActionListener;

public interface TextField {
	public void setText(String string);
	public String getText();
	public void addActionListener(ActionListener listener);
	public void removeActionListener(ActionListener listener);
	public void setEnabled(boolean b);
}
