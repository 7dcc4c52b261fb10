/*
 * A find, replace and go-to dialog for an owner window, driven by a FindListener that performs the
 * actual searches, replacements and jumps. init builds the panels according to which interfaces
 * the listener implements (ReplaceListener, Markable, GoListener, HexArea, FindList). show(int)
 * then swaps the dialog content to the panels of one mode before showing. Key presses on both the
 * listener and the dialog reach keyPressed, which maps shortcuts to modes or to a direct
 * find-next. Button and Enter events go through actionPerformed, which tells actions apart by
 * event source and by parent panel, while the active flag ties the dialog to its owner's
 * visibility.
 */
package dlem;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JScrollPane;

import weak.WComponentListener;
import weak.WWindowListener;

class FindDialog extends CloseDialog implements
														ActionListener,
														KeyListener,
														IFindDialog,
														HistoryChangeListener {
	/**
	 * Mode values for show(int); they are compared there with ==, so one call shows exactly one
	 * mode even though the values are distinct bits.
	 */
	final static int GO_MODE = 1;
	final static int FIND_MODE = 2;
	final static int REPLACE_MODE = 4;

	/**
	 * Created only by addReplacePanel for an editable ReplaceListener and null otherwise, which is
	 * why keyPressed opens REPLACE_MODE only under that same condition.
	 */
	private HorisontalLinePanel replacePanel;

	/**
	 * Component that gets focus after showing; show() also uses it to decide which field to
	 * prefill from the listener's selection.
	 */
	private Component focusObject = null;
	/**
	 * Set to null by dispose; event handlers test it so late events after disposal return early.
	 */
	private FindListener findListener = null;

	private BorderPanel mainPanel = new BorderPanel();
	private HorisontalLinePanel findPanel = new HorisontalLinePanel(true);
	private HorisontalLinePanel markPanel = new HorisontalLinePanel(true);
	private Label findLabel = new Label("Find what:",Label.RIGHT);
	private HistoryTextField findField =
		new HistoryTextField("", 20, this);
	private EnterButton findButton = new EnterButton("Find first");
	private EnterButton findNextButton = new EnterButton("Find next");
	private Checkbox caseSensitive = new Checkbox("Match case", false);
	/**
	 * The Ascii/Hex choice is only placed on screen for a HexArea; findNext and the find button
	 * cast the listener to HexArea when Hex is selected.
	 */
	private CheckboxGroup hexAsciiFind = new CheckboxGroup();
	private Checkbox hexFind = new Checkbox("Hex", false, hexAsciiFind);
	private Checkbox asciiFind = new Checkbox("Ascii", true, hexAsciiFind);
	private EnterButton markButton = new EnterButton("Highlight all");
	private EnterButton unmarkButton = new EnterButton("Remove highlights");

	private Label replaceLabel = new Label("Replace with:",Label.RIGHT);
	private HistoryTextField replaceField =
		new HistoryTextField("", 20, this);
	private EnterButton replaceButton = new EnterButton("Replace");
	private EnterButton replaceAllButton = new EnterButton("Replace All");

	private HorisontalLinePanel goPanel = new HorisontalLinePanel();
	private Label goLabel = new Label("Go to line:", Label.RIGHT);
	private HistoryTextField goField = new HistoryTextField("", 6);
	private EnterButton goButton = new EnterButton("Go");

	private HorisontalLinePanel goOffsetPanel = new HorisontalLinePanel();
	private Label goOffsetLabel = new Label("Go to offset:", Label.RIGHT);
	private HistoryTextField goOffsetField = new HistoryTextField("", 6);
	private EnterButton goOffsetButton = new EnterButton("Go");

	/**
	 * Created lazily by addFindList, and only when the listener is a FindList.
	 */
	private FindList resultList;
	/**
	 * Owner window, used for centering, as parent of message dialogs and as the source of show
	 * events that reopen this dialog.
	 */
	private Window frame;

	/**
	 * Grid rows of mainPanel: one for find, plus one each for replace and mark when the listener
	 * is a ReplaceListener or Markable that is not a HexArea; for example a Markable
	 * ReplaceListener gives 3.
	 */
	private int rows;

	// set when the dialog is shown, cleared when it is closed; while set the
	// dialog is shown again whenever its owner window is shown
	boolean active;

	/**
	 * Picks the constructor matching the owner's type and returns null for any other kind of
	 * Window.
	 */
	static FindDialog create(Window w, FindListener f) {
		if( w instanceof java.awt.Dialog )
			return new FindDialog((java.awt.Dialog)w,f);
		else if( w instanceof Frame )
			return new FindDialog((Frame)w,f);
		else return null;
	}

	FindDialog(Frame f, FindListener findListener) {
		super(f, "Find",false);
		this.frame = f;
		this.findListener = findListener;
		init();
	}

	FindDialog(java.awt.Dialog d, FindListener findListener) {
		super(d, "Find",false);
		this.frame = d;
		this.findListener = findListener;
		init();
	}

	/**
	 * The key listener is removed from the listener first so shortcuts stop reaching a disposed
	 * dialog; references are cleared afterwards so late events hit the null checks.
	 */
	public void dispose() {
		if( findListener!=null )
			findListener.removeKeyListener(this);
		if( resultList!=null )
			resultList.dispose();
		super.dispose();
		getParent().remove(this);
		removeAll();
		resultList = null;
		findListener = null;
		frame = null;
	}

	public void historyChanged(HistoryTextField f) {
		if( f==replaceField || f==goField || f==findField ) {
		}
	}

	/**
	 * While active, showing the owner again also reshows this dialog, so it reappears together
	 * with its window.
	 */
	ComponentAdapter compListener = new ComponentAdapter() {
		public void componentShown(ComponentEvent e) {
			if( active )
				FindDialog.this.show();
		}
	};

	/**
	 * Must run after findListener is set, since it reads the listener's font, border and
	 * interfaces.
	 */
	private void init() {
		setFont( findListener.getFont() );

		if( frame instanceof Task )
			addWindowListener(
				new WWindowListener( Application.getTaskBar() ));
		frame.addComponentListener( new WComponentListener(compListener) );

		// Closing from the window frame clears active so the dialog does not come back with its
		// owner.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
			}
		});

		setResizable(false);
		setFont(new Font("TimesRoman", Font.PLAIN, 12));
		// Registered on both the listener and the dialog so shortcuts work wherever focus is.
		findListener.addKeyListener(this);
		addKeyListener(this);
		setLayout(new BorderLayout(0,0));
		add(mainPanel, BorderLayout.CENTER);
		rows = 1;
		if( findListener instanceof ReplaceListener &&
			!(findListener instanceof HexArea) )
			rows++;
		if( findListener instanceof Markable &&
			!(findListener instanceof HexArea) )
			rows++;
		// rows must be computed before the panels are added, since the grid is sized from it.
		mainPanel.setLayout(new GridLayout(rows,1,0,0));
		addFindPanel();
		addReplacePanel();
		addGoPanel();
		mainPanel.setBorder( findListener.border() );
		pack();
	}

	/**
	 * Removing before adding keeps a single registration of this dialog if the method runs more
	 * than once.
	 */
	private void addReplacePanel() {
		if( findListener instanceof ReplaceListener &&
			((ReplaceListener)findListener).isEditable() ) {
			replacePanel = new HorisontalLinePanel(true);
			replacePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
			replacePanel.add(replaceLabel);
			replacePanel.add(replaceField);
			replacePanel.add(replaceButton);
			replacePanel.add(replaceAllButton);
			replaceButton.removeActionListener(this);
			replaceButton.addActionListener(this);
			replaceAllButton.removeActionListener(this);
			replaceAllButton.addActionListener(this);
			mainPanel.add(replacePanel);
		}
	}

	private void addFindPanel() {
		findPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));

		// Hex areas get an Ascii/Hex choice and always search case-sensitively, so the checkbox is
		// forced on and disabled.
		if( findListener instanceof HexArea ) {
			Panel p = new Panel();
			p.setLayout(new GridLayout(2,1));
			p.add(asciiFind);
			p.add(hexFind);
			findPanel.add(p);
			caseSensitive.setState(true);
			caseSensitive.setEnabled(false);
		}
		findPanel.add(findLabel);
		findPanel.add(findField);
		findPanel.add(findNextButton);
		// A FindList has no find-first or case option; its find-next button is relabeled and
		// actionPerformed treats it as find-all.
		if( !(findListener instanceof FindList) ) {
			findPanel.add(findButton);
			findPanel.add(caseSensitive);
			findButton.removeActionListener(this);
			findButton.addActionListener(this);
		}
		else
			findNextButton.setLabel("Find all");

		mainPanel.add(findPanel);
		if( findListener instanceof Markable &&
			!(findListener instanceof HexArea) ) {
			markPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,1,1));
			markPanel.add(markButton);
			markPanel.add(unmarkButton);
			markButton.removeActionListener(this);
			markButton.addActionListener(this);
			unmarkButton.removeActionListener(this);
			unmarkButton.addActionListener(this);
			mainPanel.add(markPanel);
		}
		findField.removeActionListener(this);
		findField.addActionListener(this);
		findNextButton.removeActionListener(this);
		findNextButton.addActionListener(this);
	}

	private void addGoPanel() {
		if( findListener instanceof GoListener ) {
			goPanel.setShowBorder(false);
			goPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
			goPanel.add(goLabel);
			goPanel.add(goField);
			goPanel.add(goButton);
			goField.addActionListener(this);
			goButton.addActionListener(this);
			mainPanel.add(goPanel);
		}
		if( findListener instanceof HexArea ) {
			goOffsetPanel.setShowBorder(false);
			goOffsetPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
			goOffsetPanel.add(goOffsetLabel);
			goOffsetPanel.add(goOffsetField);
			goOffsetPanel.add(goOffsetButton);
			goOffsetField.addActionListener(this);
			goOffsetButton.addActionListener(this);
			mainPanel.add(goOffsetPanel);
		}
	}

	/**
	 * Called on every show(); the list is reused across calls, and only the scroll pane wrapping
	 * it is new each time.
	 */
	private void addFindList() {
		if( findListener instanceof FindList ) {
			if( resultList==null )
				resultList = new FindList(this, 10, true);
			add(new JScrollPane(resultList), BorderLayout.SOUTH);
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * The close shortcut hides but does not return, so the same event is still matched against the
	 * other shortcuts.
	 */
	public void keyPressed(KeyEvent e) {
		if( Shortcuts.match(Shortcuts.CLOSE_DIALOG, e) )
			hide();
		if( this.findListener==null )
			return;//avoid crashing on destroyed data

		// The branch order decides precedence; the go-to branch leaves the event unconsumed, while
		// find-next runs only if nothing earlier consumed the event.
		if( findListener instanceof GoListener &&
			Shortcuts.match(Shortcuts.GO_TO_LINE, e) ) {
			focusObject = goField;
			show(GO_MODE);
		}
		else if( Shortcuts.match(Shortcuts.FIND, e) ) {
			focusObject = findField;
			show(FIND_MODE);
			e.consume();
		}
		else if( findListener instanceof ReplaceListener &&
			Shortcuts.match(Shortcuts.REPLACE, e) &&
			((ReplaceListener)findListener).isEditable() ) {
			focusObject = findField;
			show(REPLACE_MODE);
			e.consume();
		}
		else if( !e.isConsumed() &&
			findListener instanceof FindNextListener &&
			Shortcuts.match(Shortcuts.FIND_NEXT, e) ) {
			// With an empty find field nothing is searched, yet the event is still consumed.
			if( findField.getText().length()!=0 )
				findNext();
			e.consume();
		}
	}
	public void keyTyped(KeyEvent e) {
	}

	public void show(int mode) {
		// Clears all content, including mainPanel, so the dialog shows only the chosen mode's
		// panels; a mode value outside the three constants leaves it empty.
		removeAll();
		if( mode==GO_MODE ) {
			if( findListener instanceof HexArea ) {
				setLayout(new GridLayout(2,1));
				add(goPanel);
				add(goOffsetPanel);
				setTitle("Go");
				focusObject = goField;
			}
			else {
				setLayout(new GridLayout(1,1));
				add(goPanel);
				setTitle("Go");
				focusObject = goField;
			}
		}
		else if( mode==FIND_MODE ) {
			if( findListener instanceof Markable &&
				!(findListener instanceof HexArea) ) {
				setLayout(new GridLayout(2,1));
				add(findPanel);
				add(markPanel);
			}
			else {
				setLayout(new BorderLayout());
				add(findPanel, BorderLayout.CENTER);
			}
			// With a listener titled "notes.txt" the title becomes "Find in notes.txt"; a null or
			// empty title gives plain "Find".
			if( findListener.getTitle() != null &&
				findListener.getTitle().length() != 0 )
				setTitle("Find in " + findListener.getTitle());
			else
				setTitle("Find");
			focusObject = findField;
		}
		else if( mode==REPLACE_MODE ) {
			setLayout(new GridLayout(2,1));
			add(findPanel);
			add(replacePanel);
			setTitle("Replace");
			focusObject = findField;
		}
		// Lays out the new content before show() packs and displays it.
		invalidate();
		validate();
		show();
		focusObject.requestFocus();
	}

	public void show() {
		// Opened from another find dialog, this one becomes modal.
		if( getOwner() instanceof FindDialog )
			setModal(true);
		addFindList();
		pack();
		// Prefill happens only when not yet visible, so a repeated shortcut does not overwrite
		// typed text; a selection of "  foo " becomes "foo", fully selected.
		if(focusObject == findField && !isVisible() ) {
			findField.setText( findListener.getSelectedText().trim() );
			findField.selectAll();
			goField.select(0,0);
		}
		else if( focusObject == goField && !isVisible() ) {
			goField.setText( ((GoListener)findListener).getSelectedLine() );
			goField.selectAll();
			findField.select(0,0);
		}
		Windows.centerOnComponent(frame,  this);
		super.show();
		new FocusRequester(focusObject);
		active = true;
	}

	/**
	 * Returns the found text or null; the Hex option routes to the hex search, and focus goes back
	 * to the listener in either case.
	 */
	private String findNext() {
		if( findListener==null )
			return null;//avoid crashing if the frame is destroyed
		String res = null;
		if( hexFind.getState() )
			res = ((HexArea)findListener).hexFindNext(findField.getText());
		else
			res = ((FindNextListener)findListener).findNext(
				findField.getText(),
				caseSensitive.getState());
		if( res == null )
			setMessage(
				"No more occurences of "+
				"'"+findField.getText()+"' found.");
		new FocusRequester(findListener);
		return res;
	}

	public void actionPerformed(ActionEvent e) {
		// Assumes every event source sits directly in a Panel; this parent selects the branch for
		// find and go actions.
		Panel panel = (Panel)((Component)e.getSource()).getParent();
		if(e.getSource() == markButton) {
			if( findField.getText().length()==0 )
				setMessage("Find nothing? I don't think so.");
			else {
				((Markable)findListener).unmark();
				String text = findField.getText();
				if( !((Markable)findListener).mark( text, Color.yellow ) )
					setMessage("'"+text+"' not found.");
				else {
					hide();
					new FocusRequester(findListener);
				}
			}
		}
		else if(e.getSource() == unmarkButton) {
			((Markable)findListener).unmark();
		}
		else if(e.getSource() == replaceButton ||
			e.getSource() == replaceField ) {
			if( findField.getText().length()==0 )
				setMessage("Replace nothing? I don't think so.");
			else {
				// With nothing selected, findNext first selects the next match, and the
				// replacement is made only if one was found.
				String selected = ((ReplaceListener)findListener).getSelectedText();
				if( selected.length()==0 )
					selected = findNext();
				if( selected != null  ) {
					((ReplaceListener)findListener).replaceSelected(replaceField.getText());
					hide();
				}
			}
		}
		else if(e.getSource() == replaceAllButton) {
			if( findField.getText().length()==0 )
				setMessage("Replace nothing? I don't think so.");
			else if( findListener.find(
				findField.getText(),
				caseSensitive.getState()) == null )
				setMessage(
					"'"+findField.getText()+"' not found.");
			else {
				((ReplaceListener)findListener).replaceAll(
					findField.getText(),
					replaceField.getText(),
					caseSensitive.getState());
				hide();
			}
		}
		else if(	findListener !=null &&
					panel==findPanel ) {
			if(e.getSource() == findButton ) {
				if( findField.getText().length()==0 )
					setMessage("Find nothing? I don't think so.");
				else {
					String text = findField.getText();
					String found = "";
					if( hexFind.getState() )
						found = ((HexArea)findListener).hexFind(text);
					else
						found = findListener.find(
							text,
							caseSensitive.getState()
						);
					if( found == null )
						setMessage("'"+text+"' not found.");
					else
						new FocusRequester(findListener);
				}
			}
			else if(e.getSource() == findNextButton ||
				e.getSource() == findField ) {
				if( findField.getText().length()==0 )
					setMessage("Find nothing? I don't think so.");
				else {
					String text = findField.getText();
					// Fills the result list with every match and selects the first; resultList
					// exists because show() created it.
					if( findListener instanceof FindList ) {
						Vector v = ((FindList)findListener).findAll(text);
						resultList.removeAll();
						for(int i = 0; i < v.size(); i++)
							resultList.add( (String)v.get(i) );
						resultList.select(0);
						new FocusRequester(resultList);
					}
					else if( findNext() != null )
						new FocusRequester(findListener);
				}
			}
		}
		else if( findListener != null &&
				 panel==goPanel ) {
			if( e.getSource() == goButton ||
				e.getSource() == goField ) {
				try {
					// Surrounding spaces are trimmed, so " 42 " gives 42; a listener result of -1
					// is reported as no line at or past it.
					int line = Integer.parseInt(goField.getText().trim());
					if( ((GoListener)findListener).go(line) == -1 )
						setMessage("No linenumbers >= "+line+" found.");
					else
						hide();
				}catch(NumberFormatException ex) {
					error(	"Input for line number must be an integer.");
				}
			}
		}
		else if( findListener != null &&
				 panel==goOffsetPanel ) {
			if( e.getSource() == goOffsetButton ||
				e.getSource() == goOffsetField ) {
				try {
					// Same parsing as the line field; input such as "0x10" fails and shows the
					// integer message.
					int offset = Integer.parseInt(goOffsetField.getText().trim());
					if( ((HexArea)findListener).goToOffset(offset) == -1 )
						setMessage("No offsets >= "+offset+" found.");
					else
						hide();
				}catch(NumberFormatException ex) {
					error(	"Input for offset must be an integer.");
				}
			}
		}
	}

	/**
	 * Clearing active keeps the owner's next show from reopening the dialog; focus returns to the
	 * listener while it still exists.
	 */
	public void hide() {
		super.hide();
		active = false;
		if( findListener != null )
			new FocusRequester(findListener);
	}

	/**
	 * Errors use the same informational dialog as other messages.
	 */
	private void error(String s) {
		setMessage(s);
	}

	/**
	 * Empty messages are ignored; otherwise the dialog opens over the owner and focus returns to
	 * the find field for correction.
	 */
	private void setMessage(String s) {
		// not error, but an information
		if( s.length() == 0 )
			return;
		MessageDialog.show(frame, s);
		findField.requestFocus();
	}
}
