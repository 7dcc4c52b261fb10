/*
 * Provides a single-selection Swing list of string labels that a find dialog can search, with
 * highlighting for typed prefixes and a right-click copy menu. A search splits the query on spaces
 * and matches an item only when every word occurs in it. find selects and scrolls to the first
 * match, and findAll collects every match. selectFirstPrefix selects the first label that starts
 * with a typed prefix and tells the custom list UI how many leading characters to paint on yellow.
 * A right-button press selects the row under the pointer, and "Copy label" or Ctrl+C copies the
 * selected label to the system clipboard.
 */
package dlem;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicListUI;
import javax.swing.text.Position;

//--------------------------------------------------------------------------
class FindList extends JList
				 implements FindListener,
				 PrefixListener,
				 ActionListener,
				 MouseListener,
				 KeyListener,
				 ClipboardOwner,
				 CloseListener,
				 PopupComponent{
	//----------
	private Object popupActionSource;
	/**
	 * Set together with popupActionSource only through setPopupActionListener.
	 */
	private PopupActionListener popupActionListener;
	private FindDialog findDialog;
	private Window window;	// the window where this panel belongs.
	private String title;
	private Border border=BorderFactory.createEtchedBorder();
	private PrefixFinder prefixFinder;
	private PopupMenu popup=new PopupMenu();
	private Menu ppluginActions=new Menu("Plugins");
	//----------
	FindList(Window window,
			 int visibleRows,
			 boolean ignoreCase){

		super();
		this.setVisibleRowCount(visibleRows);
		this.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		this.window=window;
		// The dialog gets this list as its target, and closing it calls back into close.
		findDialog=FindDialog.create(window,this);
		findDialog.addCloseListener(this);
		// When the owner is itself a find dialog, the new dialog is cascaded onto it.
		if(window instanceof FindDialog)
			Windows.cascadeOnWindow(window,findDialog);
		prefixFinder=new PrefixFinder(this);

		addKeyListener(this);
		addMouseListener(this);
		popup.add(new MenuItem("Copy label"));
		Popups.addPopup(this,popup);
		// The model must be a DefaultListModel because add and removeAll cast to it.
		this.setModel(new DefaultListModel());
		// Building the renderer also installs MyListUI on this list, and the casts in resetPrefix
		// and selectFirstPrefix depend on that.
		setCellRenderer(new MyCellRenderer(this));
		// Rows are one and a half times the font size, so a 12-point font gives 18-pixel rows.
		setFixedCellHeight((int)(getFont().getSize()*1.5));
	}
	//----------
	public String getText(){
		// Each item is followed by a newline, so an empty list yields an empty string.
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<getItemCount();++i)
			buffer.append(getItem(i)+"\n");
		return buffer.toString();
	}
	//----------
	public void removeAll(){
		((DefaultListModel)getModel()).removeAllElements();
	}
	//----------
	public void dispose(){
		prefixFinder.dispose();
		findDialog.dispose();
	}
	//----------
	// from CloseListener
	public void close(Window win){
		Windows.getWindow(this).requestFocus();
	}
	//----------
	public String getSelectedItem(){
		String item=(String)super.getSelectedValue();
		// Everything from the first '(' onward is dropped, so "alpha (3)" becomes "alpha".
		int k=(item==null?-1:item.indexOf('('));
		if(k!=-1)
			item=item.substring(0,k);
		if(item!=null)
			item=item.trim();
		return item;
	}
	//----------
	// returns the index in the list of the next matching string
	// or -1 if no such exists
	private int find(String findWord,int fromIdx,boolean matchCase){
		// Only the query is lowercased here, and each label is lowercased per row below, so both
		// sides compare in the same case.
		if(!matchCase)
			findWord=findWord.toLowerCase();
		next_label_idx:
		for(int label_idx=fromIdx;label_idx<getModel().getSize();++label_idx){
			String label=(matchCase?getItem(label_idx):getItem(label_idx).toLowerCase());
			// Each space-separated word must occur somewhere in the label, in any order, so "cd
			// ab" matches "abxcd". A query with no words matches the first row at or after
			// fromIdx.
			for(StringTokenizer tok=new StringTokenizer(findWord," ");tok.hasMoreTokens();)
				if(label.indexOf(tok.nextToken())==-1)
					continue next_label_idx;
			// found!
			return label_idx;
		}
		return -1;
	}
	//----------
	String getItem(int index){
		return (String)getModel().getElementAt(index);
	}

	String[] getItems(){
		String[] items=new String[getModel().getSize()];
		for(int i=0;i<items.length;++i)
			items[i]=(String)getModel().getElementAt(i);
		return items;
	}

	//==========
	// PrefixListener
	//----------
	// JList - UI does not support substring select
	public int getNextMatch(String prefix,int startIndex,Position.Bias bias){
		// Returning -1 stops JList's built-in keyboard prefix navigation from moving the
		// selection.
		return -1;
	}

	/**
	 * Index -1 never matches a painted row, and length -1 fails the greater-than-zero test, so the
	 * highlight disappears.
	 */
	public void resetPrefix(){
		((MyListUI) this.getUI()).setSubSelect(-1,-1);
		repaint();
	}

	public boolean selectFirstPrefix(final String prefix){
		boolean match=false;
		// A one-element array lets the deferred Runnable read the index found in the loop.
		final int[] i=new int[1];
		String[] labels=getItems();
		for(int k=0;k<labels.length;++k){
			// Each label is lowercased and compared against the prefix as given.
			if(labels[k].toLowerCase().startsWith(prefix)){
				match=true;
				i[0]=k;
				break;
			}
		}
		if(!match)
			return false;

		// The selection and highlight happen later on the event thread, so true is returned before
		// they are visible.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				select(i[0]);
				ensureIndexIsVisible(i[0]);
				((MyListUI) getUI()).setSubSelect(i[0],prefix.length());
				FindList.this.repaint();
			}
		});
		return true;
	}

	//==========

	int getItemCount(){
		return getModel().getSize();
	}
	//----------
	void select(int index){
		this.setSelectedIndex(index);
	}
	//----------
	void add(String label){
		((DefaultListModel)getModel()).addElement(label);
		repaint();	// need to refresh this JList
	}
	//----------
	// returns all matching lines.
	public Vector findAll(String text){
		// Matching works as in the private find but always ignores case, and it returns the labels
		// rather than their indices.
		Vector found=new Vector();
		text=text.toLowerCase();
		for(int i=0;i<getItemCount();++i){
			StringTokenizer tok=new StringTokenizer(text," ");
			boolean allFound=true;
			for(;tok.hasMoreTokens();){
				if(getItem(i).toLowerCase().indexOf(tok.nextToken())==-1){
					allFound=false;
					break;
				}
			}
			if(allFound){	// all words were found
				found.add(getItem(i));
			}
		}
		return found;
	}
	//----------
	public void setPopupActionListener(Object popupActionSource,
									   PopupActionListener a){
		popupActionListener=a;
		this.popupActionSource=popupActionSource;
	}
	//----------
	public void actionPerformed(ActionEvent e){
		// Only events from the popup menu or the plugin menu are handled.
		if(e.getSource()!=popup && e.getSource()!=ppluginActions)return;
		getSelectedItem();
		if(e.getActionCommand().equals("Copy label")){
			copy();
		}
	}
	//----------
	private void copy(){
		String label = this.getSelectedItem();
		if(label!=null){
			// This list becomes the clipboard owner, and lostOwnership ignores losing it.
			this.getToolkit().getSystemClipboard().setContents(
							   new StringSelection(label.trim()),this);
		}
	}
	//----------
	public void lostOwnership(Clipboard clipboard,Transferable contents){
	}
	//----------
	// FindListener ------------------------------
	//----------
	public Object getFindDialog(){
		return findDialog;
	}
	//----------
	// returns the string found or null.
	public String find(String text,boolean matchCase){
		// The search always starts at the first row.
		int n=find(text,0,matchCase);
		if(n!=-1){
			select(n);
			ensureIndexIsVisible(n);
			// The query is returned, not the matched label.
			return text;
		}else{
			return null;
		}
	}
	//----------
	public String getTitle(){
		return title;
	}
	//----------
	// the color for the positioner of this find dialog
	public Color getColor(){
		return Color.gray;
	}
	//----------
	public Border border(){
		return border;
	}
	//----------
	// Always returns an empty string as it does not apply to a List
	public String getSelectedText(){
		return "";
	}
	//----------
	public boolean hasFocus(){
		return super.hasFocus();
	}
	//----------
	// KeyListener ----------
	public void keyPressed(KeyEvent e){
		if(e.getSource()==this && e.getKeyCode()==KeyEvent.VK_C && e.isControlDown()){
			copy();
		}else if(e.getSource()==this && e.getKeyCode()==KeyEvent.VK_ENTER && this.getSelectedIndex()!=-1){
			// Enter on a selected item: nothing to do
		}else if(Shortcuts.match(Shortcuts.FIND,e)){
			// Consuming the find shortcut keeps it from reaching other key handlers.
			e.consume();
		}
	}
	//----------
	public void keyTyped(KeyEvent e){}
	//----------
	public void keyReleased(KeyEvent e){}
	//----------
	// Selects the item at the given point if the point lies on this list.
	void select(Point loc){
		// locationToIndex returns the nearest row even for points outside the list, so such points
		// are rejected first.
		if(loc.x<0 || loc.y<0 || loc.x>this.getWidth() || loc.y > this.getHeight()){
			// don't try to select if the point is not really on me!
			return;
		}
		select(this.locationToIndex(loc));
	}
	//----------
	public void activatePopup(int x,int y){
		// The popup only appears when a row is selected, so copy always has a label.
		if(this.getSelectedIndex()!=-1)
			popup.show(this,x,y);
	}
	//----------
	// MouseListener ----------
	public void mouseExited(MouseEvent e){}
	//----------
	public void mouseEntered(MouseEvent e){}
	//----------
	public void mouseReleased(MouseEvent e){}
	//----------
	public void mouseClicked(MouseEvent e){}
	//----------
	public void mousePressed(MouseEvent e){
		// A right-button press selects the row under the pointer before the popup opens.
		if((e.getModifiers() & InputEvent.BUTTON3_MASK)!=0){
			this.select(new Point(e.getX(),e.getY()));
		}
	}
	//----------
	private static class MyListUI extends BasicListUI {
		/**
		 * Maps a row index to the number of leading characters to highlight, and holds at most one
		 * entry.
		 */
		private java.util.Hashtable nodes=new java.util.Hashtable();
		private FindList list;
		//----------
		public MyListUI(FindList list){
			this.list=list;
		}
		//----------
		synchronized void setSubSelect(int index,int length){
			// Clearing first ensures only one row is highlighted at a time.
			nodes.clear();
			nodes.put(new Integer(index),new Integer(length));
		}
		//----------
		protected synchronized void paintCell(java.awt.Graphics g,
			int i,
			java.awt.Rectangle r,
			javax.swing.ListCellRenderer cr,
			javax.swing.ListModel dm,
			javax.swing.ListSelectionModel sm,
			int leadIndex){
				super.paintCell(g,i,r,cr,dm,sm,leadIndex);
				// Rows without an entry get length 0 and are painted normally.
				int prefixLength=(nodes.get(new Integer(i))==null?0:((Integer)nodes.get(new Integer(i))).intValue());
				if(prefixLength>0){
					String prefix=list.getItem(i).substring(0,prefixLength);
					FontMetrics fmetric=g.getFontMetrics();
					g.setColor(Color.yellow);
					// The yellow box is as wide as the prefix text, and the prefix is redrawn in
					// black over it at the row's baseline.
					g.fillRect(r.x,r.y,fmetric.stringWidth(prefix),
						       fmetric.getHeight()+fmetric.getDescent()+fmetric.getAscent());
					g.setColor(Color.black);
					g.drawString(prefix,r.x,r.y+fmetric.getAscent());
				}
		}
	}
	//----------
	private static class MyCellRenderer extends JLabel
										implements ListCellRenderer{
		MyCellRenderer(FindList list){
			list.setUI(new MyListUI(list));
		}

		public Component getListCellRendererComponent(JList list,
													  Object value,
													  int index,
													  boolean isSelected,
												      boolean cellHasFocus){
			// One label is reused for every cell, so colors, font and opacity are reset on each
			// call.
			this.setText(value.toString());
			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}else{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);

			return this;
		}
	}
}
