/*
 * An undecorated window that lists tasks and lets the keyboard pick one: populate stores the task
 * vector and refresh builds one label per task. A global key-pressed command moves the selection
 * with Tab or Shift+Tab, and a key-released command shows the selected task's window and hides
 * this one when Alt is let go. Each element of the vector is used both as a Task and as a Window.
 * The selected index is shared by both commands and select. populate must run before any key
 * event, since tasks is null until then.
 */
package dlem;

import io.JarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

class TaskSelectDialog extends Window {

	private JPanel mainP = new JPanel();
	private JList mainPanel = new JList();
	/**
	 * Highlighted entry index; populate does not reset it.
	 */
	private int selected;
	private Vector tasks;

	private KeyCommand hideCommand = new KeyCommand() {
		public void exec(KeyEvent ev) {
			// The selection is confirmed on Alt release rather than press, so Tab can be pressed
			// repeatedly while Alt is held.
			if (ev.getKeyCode() == KeyEvent.VK_ALT) {
				((Window) tasks.get(selected)).show();
				hide();
				ev.consume();
			}
		}
	};

	private KeyCommand tabCommand = new KeyCommand() {
		public void exec(KeyEvent ev) {
			if (ev.getKeyCode() == KeyEvent.VK_TAB) {
				if (!ev.isShiftDown()) {
					// Wraps around: with 3 tasks, Tab from index 2 goes to 0 and Shift+Tab from 0
					// goes to 2.
					selected++;
					if (selected >= tasks.size())
						selected = 0;
				} else {
					selected--;
					if (selected < 0)
						selected = tasks.size()-1;
				}
				select(selected);
				ev.consume();
			}
		}
	};
		
	TaskSelectDialog(Frame parent) {
		super(parent);
		setLayout(new BorderLayout(5,5));
		setBackground(Color.lightGray);
		mainPanel.setBackground(Color.lightGray);
		mainPanel.setFocusable(true); // lets this window take the keyboard focus
		mainP.setLayout(new BorderLayout());
		add(mainP, "Center");
		mainP.add(new JScrollPane(mainPanel), "Center");
		KeyListeners.addGlobalKeyPressedListener(this, tabCommand);
		KeyListeners.addGlobalKeyReleasedListener(this, hideCommand);
		mainP.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
	}

	/**
	 * Centers over the parent frame before showing, then asks for keyboard focus so key events
	 * reach this window.
	 */
	public void show() {
		Windows.centerOnComponent((Frame) getParent(), this);
		super.show();
		requestFocus();
	}

	public void populate(Vector tasks) {
		this.tasks = tasks;
		refresh();
	}
				
	public void refresh() {
		mainPanel.removeAll();
		// One row per task; an empty vector gives 0 rows, which GridLayout accepts because there
		// is one column.
		mainPanel.setLayout(new GridLayout(tasks.size(), 1));
		for (int i = 0; i < tasks.size(); i++) {
			Task tsk = (Task) tasks.get(i);
			String icon = (String) tsk.getTaskProperty(Task.ICON_PROPERTYNAME);
			JLabel lab = new JLabel(tsk.getTaskName(), JLabel.LEFT);
			// The icon property holds a resource name loaded through JarResources; tasks without
			// it show only their name.
			if (icon != null)
				lab.setIcon(new ImageIcon(
					JarResources.getInstance().getImage(icon)));
			lab.setPreferredSize(new Dimension(200, 40));
			lab.setBackground(Color.lightGray);
			mainPanel.add(lab);
		}
		mainPanel.setBackground(Color.lightGray);
		// Height follows the 40-pixel label height, so 5 tasks give a 200x200 window and none
		// gives height 0.
		setSize(200, tasks.size()*40);
	}

	public void select(int sel) {
		Component[] cs = mainPanel.getComponents();
		for (int i = 0; i < cs.length; i++) {
			// Clears every label before marking the new one red; sel must be below the label count
			// or the array index throws.
			cs[i].setBackground(Color.lightGray);
			cs[i].setForeground(Color.black);
		}
		mainPanel.getComponents()[sel].setForeground(Color.red);
		selected = sel;
	}
}
