/*
 * Wraps a component with a top row of icon buttons and a file-name field, and a bottom row for
 * status messages, the caret line number and page controls. setPrintComponent is the central
 * routine: the constructor, the add methods and the load/save setters all call it, and it clears
 * and rebuilds the button row from the flags and from the interfaces the print component
 * implements. Load, save and save-as are started by mouse releases on the buttons or by key
 * releases on the print component. All of them share currentFile and currentDirectory, which the
 * file dialogs or a file drop update. Text to save is taken from whichever of TextArea, FindJTree
 * or FindList the print component is.
 */
package dlem;

import io.AutoSaveListener;
import io.AutoSaveable;
import io.IO;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.CaretEvent;

/**
 *  Sets up a bottompanel to be used with a printable. <p>
 *
 *  TODO: Make better separation between text area and all other components.
 *  Text related buttons should be only in Text- and HexAreas.
 *
 */
class PPanel extends MyPanel implements MouseListener, KeyListener, AutoSaveListener, MessageListener {
	/**
	 * Guards the one-time setup of the line-number area in the bottom panel, because
	 * setPrintComponent runs again on every setter or add call.
	 */
	private boolean lineFieldAdded = false;

	/**
	 * Placed in the center of the layout; it may differ from printComponent, which is the
	 * component whose text is loaded, saved and searched.
	 */
	private Component component;
	/**
	 *  The component to be printed
	 */
	private Component printComponent;
	/**
	 *  Buttons for finding, going to lines and replacing text.
	 */
	private ImageButton2 findButton = new ImageButton2("find_icon.gif", "Find   CTRL+F");

	private ImageButton2 goButton = new ImageButton2("go_icon.gif", "Go to line   CTRL+G");

	private ImageButton2 replaceButton = new ImageButton2("replace_icon.gif", "Replace   CTRL+H");

	private ImageButton2 loadButton = new ImageButton2("load_icon.gif", "Open file   CTRL+O");

	private ImageButton2 saveButton = new ImageButton2("save_icon.gif", "Save   CTRL+S");

	private ImageButton2 saveAsButton = new ImageButton2("save_as_icon.gif", "Save as ..  SHIFT+CTRL+S");

	/**
	 *  Shows the name of the current file that is shpwing in the TextArea.
	 */
	java.awt.TextField fileField = new java.awt.TextField();

	/**
	 *  Shows the current line number.
	 */
	private java.awt.TextField lineField = new java.awt.TextField();

	/**
	 *  Subpanel for buttons.
	 */
	private BorderPanel buttonPanel = new BorderPanel(null);

	/**
	 *  The topmost panel of the full PPanel
	 */
	private HorisontalLinePanel topPanel = new HorisontalLinePanel(true);
	/**
	 *  The bottom panel.
	 */
	private MyPanel bottomPanel = new MyPanel();
	private MyPanel bottomEastPanel = new MyPanel();

	/**
	 * Requested state of the load shortcut and button; setPrintComponent may force it to false for
	 * the current component, and keyReleased obeys the resulting value.
	 */
	private boolean loadEnabled = true;
	/**
	 * Like loadEnabled, but for save and save-as; setPrintComponent turns it back on for FindJTree
	 * and FindList.
	 */
	private boolean saveEnabled = true;

	/**
	 * Status line in the bottom panel, written by setMessage directly and by setTempMessage with a
	 * timeout.
	 */
	Label messageLabel = new Label();

	/**
	 * Full path of the last chosen, saved or dropped file; while it is null, saveFile falls back
	 * to the save-as dialog.
	 */
	String currentFile;
	/**
	 * Last directory reported by a file dialog; when null, the next dialog opens at ".".
	 */
	private String currentDirectory;
	/**
	 * Extra components from the add methods, appended after the built-in buttons in insertion
	 * order on every rebuild.
	 */
	private Vector buttons = new Vector();

	/**
	 *  Creates the panel with a MessagePanel showing the given text.
	 */
	PPanel(Component component, Component printComponent, String buttonText) {
		// Wraps the text in a MessagePanel and passes it on as the third argument.
		this(component, printComponent, new MessagePanel(buttonText));
	}

	/**
	 *  Full constructor.
	 *
	 */
	PPanel(Component component, Component printComponent, JComponent panel) {

		this.component = component;
		this.printComponent = printComponent;

		setFont(new Font("TimesRoman", Font.BOLD, 12));
		setLayout(new BorderLayout());
		add(component, BorderLayout.CENTER);
		// Each icon button is fixed at 20 by 20 pixels so the button row keeps a compact height.
		loadButton.setPreferredSize(new Dimension(20, 20));
		saveButton.setPreferredSize(new Dimension(20, 20));
		saveAsButton.setPreferredSize(new Dimension(20, 20));
		findButton.setPreferredSize(new Dimension(20, 20));
		goButton.setPreferredSize(new Dimension(20, 20));
		replaceButton.setPreferredSize(new Dimension(20, 20));

		topPanel.setLayout(new BorderLayout(0, 0));
		BorderPanel borderPanel = new BorderPanel(null);
		borderPanel.setLayout(new BorderLayout(0, 0));
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
		borderPanel.add(buttonPanel, BorderLayout.SOUTH);
		topPanel.add(borderPanel, BorderLayout.WEST);
		add(topPanel, BorderLayout.NORTH);
		// The button row is built only here, after the layout panels exist, so the panels the
		// rebuild adds to are already in place.
		setPrintComponent(printComponent);
	}

	/**
	 *  Saves the displayed text
	 */
	private void saveFileAs() {
		// The dialog blocks in show() until the user closes it, so the lines after it see the
		// user's choice.
		FileDialog fileDialog = new FileDialog(Windows.getFrame(this), "Save file", FileDialog.SAVE);
		fileDialog.setDirectory(currentDirectory == null ? "." : currentDirectory);
		Windows.centerOnComponent(this, fileDialog);
		fileDialog.show();
		// Stored even when the user cancels; if the dialog returns null, the next dialog starts at
		// "." again.
		currentDirectory = fileDialog.getDirectory();
		String fileName = fileDialog.getFile();

		// A component of any other type is saved as an empty string.
		String text = "";
		if (printComponent instanceof TextArea) {
			text = ((TextArea) printComponent).getText();
		} else if (printComponent instanceof FindJTree) {
			// just to get a simple save button;
			text = ((FindJTree) printComponent).getText();
		} else if (printComponent instanceof FindList) {
			// just to get a simple save button;
			text = ((FindList) printComponent).getText();
		}

		if (fileName != null) {
			// The path is directory, platform separator and file name; for example "docs", "/" and
			// "a.txt" join to "docs/a.txt" on a system that uses "/".
			currentFile = fileDialog.getDirectory() + File.separator
					 + fileName;
			// On a write error the method returns before the file field and the dirty flag are
			// updated, so the text stays marked as unsaved.
			try {
				IO.saveFile(currentFile, text);
			} catch (IOException e) {
				MessageDialog.showError(e.getMessage());
				return;
			}

			fileField.setText(currentFile);

			if (printComponent instanceof TextArea) {
				((TextArea) printComponent).setDirty(false);
			}

			setTempMessage("File saved");
		}
		// Focus goes back to the print component whether or not a file was chosen.
		new FocusRequester(printComponent);
	}

	/**
	 *  Saves text to last-used file.
	 */
	public void saveFile() {
		// With no file chosen yet, saving means asking for a name first.
		if (currentFile != null) {
			String text = "";
			try {

				if (printComponent instanceof TextArea) {
					text = ((TextArea) printComponent).getText();
				} else if (printComponent instanceof FindJTree) {
					// just to get a simple save button;
					text = ((FindJTree) printComponent).getText();
				} else if (printComponent instanceof FindList) {
					// just to get a simple save button;
					text = ((FindList) printComponent).getText();
				}

				IO.saveFile(currentFile, text);
			} catch (IOException e) {
				MessageDialog.showError(e.getMessage());
				return;
			}
			if (printComponent instanceof TextArea) {
				((TextArea) printComponent).setDirty(false);
			}
			setTempMessage("File saved");
		} else {
			saveFileAs();
		}
	}

	/**
	 *  Loads a file into the TextArea.
	 */
	private synchronized void loadFile() {
		// Synchronized on the panel, as the drop handler's block is, so a load and a drop don't
		// update currentFile at the same time.
		FileDialog fileDialog = new FileDialog(Windows.getFrame(this), "Open file", FileDialog.LOAD);
		fileDialog.setDirectory(currentDirectory == null ? "." : currentDirectory);
		Windows.centerOnComponent(this, fileDialog);

		String fileName = null;

		fileDialog.show();

		currentDirectory = fileDialog.getDirectory();
		fileName = fileDialog.getFile();
		if (fileName != null) {
			currentFile = fileDialog.getDirectory() + File.separator
					 + fileName;
			// A FileLoadable component reads the file itself; any other print component must be a
			// TextArea, which gets the whole file content as a string.
			if (printComponent instanceof FileLoadable) {
				try {
					((FileLoadable) printComponent).loadFile(new File(currentFile));
				} catch (IOException e) {
					// The error is reported, and the path, field and dirty flag stay as they were
					// before the load.
					e.printStackTrace();
					MessageDialog.showError("" + e.getMessage());
					return;
				}
			} else {
				try {
					((TextArea) printComponent).setText(IO.loadFile(currentFile));
				} catch (IOException e) {
					MessageDialog.showError(e.getMessage());
					return;
				}
			}
			// A freshly loaded text matches the file on disk, so it is marked clean.
			if (printComponent instanceof TextArea) {
				((TextArea) printComponent).setDirty(false);
			}
			fileField.setText(currentFile);
		}
		new FocusRequester(printComponent);

	}

	/**
	 * Called by MessageProducer components through MessageListener; unlike setTempMessage the text
	 * stays until it is replaced.
	 */
	public void setMessage(String message) {
		messageLabel.setText(message);
	}

	/**
	 *  Shows a message that is cleared again after five seconds.
	 */
	private void setTempMessage(final String text) {
		// The text appears at once; the thread clears it 5000 ms later only if the label still
		// shows it. For example, "File saved" at 0 s and an autosave message at 2 s: at 5 s the
		// first thread finds other text and leaves it.
		messageLabel.setText(text);
		new Thread("PPanel.setTempMessage") {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (Exception e) {
				}
				if (text.equals(messageLabel.getText()))
					messageLabel.setText("");
			}
		}.start();
	}

	/**
	 *  Adds a component to the button panel.
	 */
	void addComponent(Component component) {
		// Rebuilding right away makes the new component appear in the button row.
		buttons.add(component);
		setPrintComponent(printComponent);
	}

	void addButton(ImageButton2 button) {
		buttons.add(button);
		setPrintComponent(printComponent);
	}

	/**
	 *  Adds a button to the button panel.
	 */
	void addButton(Button button) {
		buttons.add(button);
		setPrintComponent(printComponent);
	}

	/**
	 *  Does nothing.
	 */
	void setPrintEnabled(boolean b) {
	}

	/**
	 *  Enables/disables the save button
	 */
	void setSaveEnabled(boolean b) {
		// Rebuilding applies the flag, though the rebuild may turn it off again for this component
		// type.
		saveEnabled = b;
		setPrintComponent(printComponent);
	}

	/**
	 *  Enables/disables the load button
	 */
	void setLoadEnabled(boolean b) {
		loadEnabled = b;
		setPrintComponent(printComponent);
	}

	/**
	 *  Sets pritable component, and sets up the buttons.
	 *  Also handles drop of files on the printComponent.
	 */
	synchronized void setPrintComponent(final Component component) {
		// A null component is ignored and the current print component and buttons stay as they
		// are.
		if (component == null) {
			return;
		}
		this.printComponent = component;

		final PPanel panel = this;
		if (printComponent instanceof Dropable) {

			// Enable files to be drag n' dropped.
			DropTargetAdapter dropTargetAdapter = new DropTargetAdapter() {
				/**
				 *  Called on drop
				 */
				public void drop(DropTargetDropEvent dtde) {
					// Checked at drop time, so a component that later becomes non-editable rejects
					// drops.
					if (!((Dropable) component).isDropEditable()) {
						return;
					}

					try {
						Transferable tr = dtde.getTransferable();
						dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
						java.util.List list = (java.util.List)
								tr.getTransferData(DataFlavor.javaFileListFlavor);

						// Only the first dropped file is used, and the component is loaded as a
						// HexArea.
						if (list.size() > 0) {
							synchronized (panel) {
								File file = (File) list.get(0);
								((HexArea) component).loadFile(file);
								currentFile = file.getAbsolutePath();
								fileField.setText(currentFile);
							}
						}

						// The drop is reported as complete even when the list was empty.
						dtde.getDropTargetContext().dropComplete(true);
					} catch (Exception e) {
						MessageDialog.showError("" + e.getMessage());
						dtde.getDropTargetContext().dropComplete(false);
					}
				}
			};

			new DropTarget(printComponent, dropTargetAdapter);
		}

		// The row is rebuilt in a fixed order: load, save, save-as, find, go, replace, then the
		// extra components.
		buttonPanel.removeAll();

		// Only a TextArea can keep load and save; FindJTree and FindList then get save back for
		// their text.
		if (!(printComponent instanceof TextArea)) {
			loadEnabled = false;
			saveEnabled = false;
		}
		if (printComponent instanceof FindJTree ||
				printComponent instanceof FindList) {
			saveEnabled = true;
		}

		// The cast is reached only when loadEnabled is true, which at this point implies a
		// TextArea.
		if (loadEnabled && (((TextArea) printComponent).isEditable() || printComponent instanceof FileLoadable)) {
			// Removing before adding keeps exactly one registration of this listener across
			// repeated rebuilds.
			loadButton.removeMouseListener(this);
			loadButton.addMouseListener(this);
			buttonPanel.add(loadButton);
		} else {
			loadEnabled = false;
		}

		// A HexArea never gets save or save-as buttons, even when saveEnabled is true.
		if (saveEnabled && !(printComponent instanceof HexArea)) {
			saveButton.removeMouseListener(this);
			saveButton.addMouseListener(this);
			buttonPanel.add(saveButton);

			saveAsButton.removeMouseListener(this);
			saveAsButton.addMouseListener(this);
			buttonPanel.add(saveAsButton);
		}



		if (printComponent instanceof FindListener &&
				((FindListener) printComponent).getFindDialog() != null) {
			buttonPanel.add(findButton);
			findButton.removeMouseListener(this);
			findButton.addMouseListener(this);
		}
		// Go and replace also need the component to be a FindListener, since that component's find
		// dialog serves all three modes.
		if (printComponent instanceof GoListener &&
				((FindListener) printComponent).getFindDialog() != null) {
			buttonPanel.add(goButton);
			goButton.removeMouseListener(this);
			goButton.addMouseListener(this);
		}
		if (printComponent instanceof ReplaceListener &&
				((FindListener) printComponent).getFindDialog() != null &&
				((ReplaceListener) printComponent).isEditable()) {
			buttonPanel.add(replaceButton);
			replaceButton.removeMouseListener(this);
			replaceButton.addMouseListener(this);
		}
		for (int i = 0; i < buttons.size(); i++) {
			buttonPanel.add((Component) buttons.get(i));
		}

		// Removing first stops repeated rebuilds from registering the key listener more than once.
		printComponent.removeKeyListener(this);
		printComponent.addKeyListener(this);

		// The bottom panel is removed and added again so it sits in the south slot with the
		// message label at its center.
		if (printComponent instanceof MessageProducer) {
			remove(bottomPanel);
			bottomPanel.setLayout(new BorderLayout(0, 0));
			bottomPanel.add(messageLabel, BorderLayout.CENTER);
			add(bottomPanel, BorderLayout.SOUTH);
			((MessageProducer) printComponent).setMessageListener(this);
		}

		// Page controls are built fresh on each rebuild for a LargeTextArea and placed in the east
		// part of the bottom panel.
		if (printComponent instanceof LargeTextArea) {
			final LargeTextArea area = (LargeTextArea) printComponent;
			Panel bottomPanelEast = new Panel();
			bottomPanelEast.setLayout(new FlowLayout(FlowLayout.RIGHT));

			final JButton scrollLeftButton = new JButton("<-");
			final JButton scrollRightButton = new JButton("->");
			final JButton scrollHomeButton = new JButton("HOME");
			final JButton scrollEndButton = new JButton("END");
			final java.awt.TextField pageField = new java.awt.TextField("", 13);

			pageField.setEditable(false);
			pageField.setFont(new Font("Courier", Font.BOLD, 10));
			scrollLeftButton.setFont(new Font("Courier", Font.BOLD, 10));
			scrollRightButton.setFont(new Font("Courier", Font.BOLD, 10));
			scrollHomeButton.setFont(new Font("Courier", Font.BOLD, 10));
			scrollEndButton.setFont(new Font("Courier", Font.BOLD, 10));

			scrollLeftButton.setToolTipText("Former page");
			scrollRightButton.setToolTipText("Next page");
			scrollHomeButton.setToolTipText("First page");
			scrollEndButton.setToolTipText("Last page");

			// One listener serves all four buttons and chooses the paging step by the event
			// source.
			ActionListener buttonListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource() == scrollLeftButton) {
						area.decrementOffset();
					} else if (e.getSource() == scrollRightButton) {
						area.incrementOffset();
					} else if (e.getSource() == scrollHomeButton) {
						area.decrementOffsetToHome();
					} else if (e.getSource() == scrollEndButton) {
						area.incrementOffsetToEnd();
					}
				}
			};
			scrollRightButton.addActionListener(buttonListener);
			scrollLeftButton.addActionListener(buttonListener);
			scrollHomeButton.addActionListener(buttonListener);
			scrollEndButton.addActionListener(buttonListener);

			bottomPanelEast.add(scrollHomeButton);
			bottomPanelEast.add(scrollLeftButton);
			bottomPanelEast.add(scrollRightButton);
			bottomPanelEast.add(scrollEndButton);
			bottomPanelEast.add(pageField);

			area.addTextListener(new TextListener() {
				public void textValueChanged(TextEvent e) {
					scrollLeftButton.setEnabled(area.hasMoreLeft());
					scrollRightButton.setEnabled(area.hasMoreRight());
					scrollHomeButton.setEnabled(area.hasMoreLeft());
					scrollEndButton.setEnabled(area.hasMoreRight());
					// A total of -1 means the page count is not known, and the field keeps its
					// previous text.
					if (area.getTotalPages() != -1) {
						pageField.setText("Page " + area.getCurrentPage() + " of " + area.getTotalPages());
					}
				}
			});

			bottomPanel.add(bottomPanelEast, BorderLayout.EAST);

			// The initial enabled state is set here, because the text listener runs only after the
			// text changes.
			scrollLeftButton.setEnabled(area.hasMoreLeft());
			scrollRightButton.setEnabled(area.hasMoreRight());
			scrollHomeButton.setEnabled(area.hasMoreLeft());
			scrollEndButton.setEnabled(area.hasMoreRight());

		}
		// Only an editable TextArea with load or save gets the line-number field, and only on the
		// first rebuild that qualifies.
		if (!lineFieldAdded && printComponent instanceof TextArea && (loadEnabled || saveEnabled) &&
				((TextArea) printComponent).isEditable()) {
			lineFieldAdded = true;

			messageLabel.setFont(new Font("TimesRoman", Font.PLAIN, 13));

			remove(bottomPanel);

			bottomPanel.setLayout(new BorderLayout(0, 0));
			bottomPanel.add(messageLabel, BorderLayout.CENTER);

			lineFieldAdded = true;
			lineField.setEditable(false);

			final TextArea findTextArea = (TextArea) printComponent;
			findTextArea.addCaretListener(
				new CaretAdapter() {

					public void caretUpdate(CaretEvent e) {
						// Each caret move shows the current line number from getSelectedLine.
						lineField.setText("" + findTextArea.getSelectedLine());
					}
				});

			bottomEastPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			bottomEastPanel.add(
				new LabelledTextField(lineField, "Line:"));
			bottomPanel.add(bottomEastPanel, BorderLayout.EAST);
			add(bottomPanel, BorderLayout.SOUTH);
		}

		// The file-name field is shown only for the three types whose text can be saved.
		if (printComponent instanceof TextArea
				||
				printComponent instanceof FindJTree
				||
				printComponent instanceof FindList) {
			fileField.setEditable(false);
			topPanel.add(fileField, BorderLayout.CENTER);
		}

		// The autosave listener is registered only if autosave is enabled at the time of this
		// rebuild.
		if (printComponent instanceof AutoSaveable) {
			AutoSaveable as = (AutoSaveable) printComponent;
			if (as.autoSaveIsEnabled()) {
				as.addAutoSaveListener(this);
			}
		}
		// Invalidating and then validating lays out the added and removed children at once.
		invalidate();
		validate();
	}

	/**
	 * Each finished autosave shows its message for five seconds.
	 */
	public void autoSaveDone(AutoSaveable a) {
		setTempMessage(a.getAutoSaveMessage());
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		if (loadEnabled && Shortcuts.match(Shortcuts.LOAD_FILE, e)) {
			loadFile();
		} else if (saveEnabled && Shortcuts.match(Shortcuts.SAVE_FILE_AS, e)) {
			saveFileAs();
		} else if (saveEnabled && Shortcuts.match(Shortcuts.SAVE_FILE, e)) {
			saveFile();
		}
	}

	public void doLayout() {
		if (printComponent instanceof TextArea) {
			if (!((TextArea) printComponent).isEditable()) {
				remove(loadButton);
			}
		}
		super.doLayout();
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(java.awt.event.MouseEvent event) {
	}

	public void mouseReleased(java.awt.event.MouseEvent event) {
		if (!(event.getSource() instanceof Component)) {
			return;
		}

		// Mouse releases act as clicks on the buttons registered in setPrintComponent.
		final Component w = (Component) event.getSource();

		// ignore releases outside the source component
		if (event.getX() < 0 || event.getY() < 0 || event.getX() > w.getWidth() || event.getY() > w.getHeight()) {
			return;
		}
		if (w == loadButton) {
			loadFile();
		} else if (w == saveButton) {
			saveFile();
		} else if (w == saveAsButton) {
			saveFileAs();
		} else if (w == findButton) {
			((IFindDialog) ((FindListener) printComponent).getFindDialog()).show(FindDialog.FIND_MODE);
		} else if (w == replaceButton) {
			((IFindDialog) ((FindListener) printComponent).getFindDialog()).show(FindDialog.REPLACE_MODE);
		} else if (w == goButton) {
			((IFindDialog) ((FindListener) printComponent).getFindDialog()).show(FindDialog.GO_MODE);
		}
		// Consumed so the release is not processed further after the action has run.
		event.consume();
	}

	Component getPrintComponent() {
		return printComponent;
	}
}
