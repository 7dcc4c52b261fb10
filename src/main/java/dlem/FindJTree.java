/*
 * Displays a tree of PopupNode objects in Swing and adds text search, keyboard prefix jumps,
 * right-click AWT popup menus and an indented text dump of the visible rows. Node methods such as
 * add, remove, select, expand and collapse go through the tree's DefaultTreeModel and selection.
 * The tree's own listeners call back into per-node hooks: leftClick, doubleClick, rightClick,
 * expanded, enterReleased and popupMenuSelect. Searching walks the nodes depth-first in child
 * order and uses the shared visited map to skip nodes already passed, which is how findNext
 * resumes after the current selection. A prefix jump stores a highlight length on a node, and the
 * custom label UI paints that many leading characters in yellow.
 */
package dlem;

import io.JarResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import util.Strings;

import weak.WActionListener;
import weak.WHashMap;

/**
 * One JTree that serves as its own listener for mouse, focus, keys, selection and expansion, and
 * as clipboard owner for copied labels.
 */
class FindJTree 
extends JTree
        implements MouseListener, FocusListener, KeyListener,
        TreeSelectionListener, TreeExpansionListener, ClipboardOwner, PrefixListener,
        Rows, FindListener, FindNextListener
{
    /**
     * Owner window; its type decides which FindDialog constructor is used, and getFrame returns
     * it.
     */
    private java.awt.Window frame;
    /**
     * One shared matcher for find and findNext: a substring test on node names that can ignore
     * case.
     */
    private final static Comparator nameComparator = new NameComparator();
    /**
     * Nodes already passed in the current search; find walks through them but does not report them
     * as matches. A fresh map is set at the start and end of every search and in setRoot, so marks
     * never outlive one call.
     */
    protected WHashMap visited = new WHashMap();

    private final static String title = "Tree";
    private final static Color color = new Color(17, 10, 80);
    private final static Border border = BorderFactory.createEtchedBorder(Color.blue,Color.black); 

    /**
     * Same object as this; the anonymous key listener and the deferred Runnable in
     * selectFirstPrefix use it to repaint the tree or to anchor the popup.
     */
    FindJTree self = this;

    private FindDialog findDialog;


    FindJTree(java.awt.Window frame)
    {
        super();

        this.frame = frame;
        // Only a Frame or Dialog owner gets a FindDialog; any other window leaves findDialog null.
        if (frame instanceof java.awt.Frame)
        {
            findDialog = new FindDialog((java.awt.Frame) frame, this);
        }
        else if (frame instanceof java.awt.Dialog)
        {
            findDialog = new FindDialog((java.awt.Dialog) frame, this);
        }

        addFocusListener(this);
        // Single selection keeps getSelectionPath, getLeadSelectionPath and the search results
        // pointing at one node.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setShowsRootHandles(true);
        setCellRenderer(new PopupNodeRenderer());
        addTreeSelectionListener(this);
        addTreeExpansionListener(this);
        addKeyListener(this);
        setFont(new Font("Courier", Font.PLAIN, 11));
        addMouseListener(this);
        // A second key listener: this object handles Enter, while keyListener handles the popup
        // shortcut and Ctrl+C.
        addKeyListener(keyListener);

        prefixFinder = new PrefixFinder(this);

        setScrollsOnExpand(true);
        setOpaque(true);
        setDoubleBuffered(false);
        // Every row is 16 pixels high, whatever the renderer returns.
        setRowHeight(16);
    }
	
    public void dispose()
    {
        // Walks the whole node tree first, detaching popup listeners from each node's menu while
        // root still points at it.
        if (root != null) root.dispose();
        // swap in a placeholder root before tearing the tree down
        PopupNode gcNode = new PopupNode(this, "GC");
        // The new model no longer holds the old nodes, and selecting the placeholder moves the
        // selection off them.
        setRoot(gcNode);
        gcNode.select();
        setCellRenderer(null);
        setSelectionPath(null);
        prefixFinder.dispose();
        findDialog.dispose();
        findDialog = null;

        // Needs a parent container; the tree removes itself from it before its own children and UI
        // are cleared.
        getParent().remove(this);
        removeAll();
        root = null;

        prefixFinder = null;
        frame = null;
        removeKeyListener(keyListener);
        keyListener = null;
        setUI(null);
    }

        /** Returns a textual indented tree
         */
        public String getText()
        {
                // Iterative depth-first walk over a stack of (node, depth) pairs; only expanded
                // nodes push their children, so the text mirrors the rows a user can see.
                StringBuffer buf = new StringBuffer();
                Stack stack = new Stack();
                stack.push(new Pair(getRoot(), new Integer(0)));
                while (!stack.empty())
                {
                        Pair pair = (Pair) stack.pop();
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) pair.v1;
                        int depth = ((Integer) pair.v2).intValue();
                        // With no root the result is an empty string.
                        if (node == null) continue;
                        
                        boolean expanded = isExpanded(new TreePath(node.getPath()));

                        String indent = expanded ? "- " : "+ ";
                        // The '+ ' or '- ' marker is two characters wide, so leaves get two extra
                        // spaces and their names line up. Example: a leaf at depth 1 gets 4
                        // spaces; an expanded parent at depth 1 gets 2 spaces and then '- '.
                        String spaces = Strings.repeat(' ', depth*2 + (node.getChildCount() > 0 ? 0 : 2));
                        buf.append(spaces + (node.getChildCount() > 0 ? indent : "") + node.toString() + '\n');

                        if (!isExpanded(new TreePath(node.getPath()))) continue;
                        
                        // Children are pushed last to first so that they pop, and print, in their
                        // original order.
                        for (int i=node.getChildCount(); --i>=0;)
                        {
                                TreeNode kid = node.getChildAt(i);
                                stack.push(new Pair(kid, new Integer(depth+1)));
                        }
                                
                }
                                
                return buf.toString();
        }

    PopupNode getRoot()
    {
        return root;
    }

    /**
     * Called by PopupNode.select; forwards to JTree.setSelectionPath.
     */
    public void setSelectionPath(TreePath path, boolean deselect)
    {
        setSelectionPath(path);
    }

    /**
     * Each new root gets a new DefaultTreeModel and a fresh visited map.
     */
    public void setRoot(PopupNode root)
    {
        setModel(new DefaultTreeModel(root));
        this.root = root;
        visited = new WHashMap();// used for searching
    }

    java.awt.Window getFrame()
    {
        return frame;
    }

    /**
     * Follows the last child at each level down to a leaf and extends p along the way; p must
     * already end at n. Example: root has children A and B, and B has child C; toLastNode(root,
     * [root]) returns [root, B, C].
     */
    protected TreePath toLastNode(PopupNode n, TreePath p)
    {
        if (!n.isLeaf())
        {
            PopupNode child = (PopupNode) n.getChildAt(n.getChildCount()-1);
            return toLastNode(child, p.pathByAddingChild(child));
        }
        return p;
    }

    public String getToolTipText(MouseEvent e)
    {
        return "";
    }

    /**
     * Match rule used by find; obj is the value searched for.
     */
    protected interface Comparator
    {
        boolean match(PopupNode n, Object obj, boolean caseSensitive);
    }

    public void lostOwnership(Clipboard clip, Transferable trans)
    {
    }

    /**
     * Pre-order search. Each node is pushed as it is entered, and a child whose subtree failed is
     * popped, so on success the stack holds the path from n down to the match. A node already in
     * visited is still descended into but is never tested; every node is marked as it is passed.
     * On failure n itself stays on the stack for the caller to pop.
     */
    protected boolean find(PopupNode n, Stack stack, Object o, Comparator c, boolean caseSensitive)
    {
        stack.push(n);
        if (visited.get(n) == null && c.match(n, o, caseSensitive))
        {
            visited.put(n, n);
            return true;
        }
        visited.put(n, n);
        for (int i=0; i < n.getChildCount(); i++)
        {
            boolean r = find((PopupNode) n.getChildAt(i), stack, o, c, caseSensitive);
            if (r) return true;
            stack.pop();
        }
        return false;
    }

    public void scrollRowToVisible(int row, boolean focus)
    {
        scrollRowToVisible(row);
    }

    /**
     * Called by PopupNode.collapse; forwards to JTree.collapsePath.
     */
    public void collapsePath(TreePath path, boolean focus)
    {
        collapsePath(path);
    }

    /**
     * Called by PopupNode.expand; forwards to JTree.expandPath.
     */
    public void expandPath(TreePath path, boolean focus)
    {
        expandPath(path);
    }

    /**
     * Marks nodes in the same pre-order that find uses and stops at match. Afterwards every node
     * up to and including match is in visited, so a following find only reports nodes after it. If
     * match is not in the tree, every node is marked and the result is false.
     */
    private boolean visit(PopupNode node, PopupNode match)
    {
        if (node == match)
        {
            visited.put(node, node);
            return true;
        }
        visited.put(node, node);
        for (int i=0; i < node.getChildCount(); i++)
        {
            if (visit((PopupNode) node.getChildAt(i), match))
            {
                return true;
            }
        }
        return false;
    }

    public int getRowCount()
    {
        return super.getRowCount();
    }

    public int getRowHeight()
    {
        return super.getRowHeight();
    }

    public void focusGained(FocusEvent e)
    {
        // When focus arrives with nothing selected, the first row is selected so that keys act on
        // a node.
        if (getSelectionPath() == null && root != null)
        {
            setSelectionRow(0);
        }
    }

    public void focusLost(FocusEvent e)
    {
    }

    private static class NameComparator implements Comparator
    {
        public boolean match(PopupNode n, Object obj, boolean caseSensitive)
        {
            // When case is ignored, both the name and the text are lowercased; obj must be a
            // String. Example: name 'MainFrame' and text 'frame' match when case is ignored
            // ('mainframe' contains 'frame'), but not when it is case-sensitive.
            return ((caseSensitive ? n.getName() : n.getName().toLowerCase()).indexOf(caseSensitive ? (String) obj : ((String) obj).toLowerCase()) != -1);
        }
    }


    public Object getFindDialog()
    {
        return findDialog;
    }

        public void selectCurrentLine()
        {
                ;
        }

        /**
         * Starts from the root with a fresh visited map, so it returns the first match in
         * pre-order, selects and scrolls to it, and returns its name; it returns null for empty
         * text or when nothing matches.
         */
        public String find(String text, boolean caseSensitive)
        {
                if (text == null || text.length() == 0)
                {
                        return null;
                }

                visited = new WHashMap();// used for searching
                Stack path = new Stack();                        
                if (find(root, path, text, nameComparator, caseSensitive))
                {
                        // The stack holds root to match with the root at the bottom, which is
                        // exactly TreePath order.
                        TreePath tp = new TreePath(path.toArray());
                        String r = ((PopupNode) path.peek()).getName();
                        ((PopupNode) path.peek()).select();
                        scrollPathToVisible(tp);
                        visited = new WHashMap();// used for searching
                        return r;
                }
                else
                {
                        visited = new WHashMap();// used for searching
                        return null;
                }
        }

        public String findNext(String text, boolean caseSensitive)
        {
                if (text == null || text.length() == 0) return null;

                visited = new WHashMap();// used for searching
                Stack path = new Stack();                        
                // Marks every node up to the lead selection, so the search reports the first match
                // after it in pre-order. There is no wrap to the top, so past the last match the
                // result is null. Without a selection it behaves like find.
                TreePath last = getLeadSelectionPath();
                if (last != null)
                {
                        // mark everything up to the current selection as already visited
                        visit(root, (PopupNode) last.getPathComponent(last.getPathCount() - 1));
                }
                if (find(root, path, text, nameComparator, caseSensitive))
                {
                        // The top of the stack is the matched node.
                        PopupNode r = (PopupNode) path.pop();
                        r.select();
                        visited = new WHashMap();// used for searching
                        return r.getName();
                }
                else
                {
                        visited = new WHashMap();// used for searching
                        return null;
                }
        }

    public String getTitle()
    {
        return title;
    }

    public Color getColor()
    {
        return color;
    }

    public Border border()
	{
		return border;
	}

        /**
         * Empty string when nothing is selected, otherwise the selected node's name.
         */
        public String getSelectedText()
        {
		TreePath p = getSelectionPath();
		if (p == null) return "";
		return ((PopupNode) p.getLastPathComponent()).getName();
	}

        public boolean hasFocus()
        {
                // Delegates to Containers.anyChildComponentHasFocus with this tree.
                return Containers.anyChildComponentHasFocus(this);
        }

        public void mouseExited(MouseEvent e)
        {}

        public void mouseEntered(MouseEvent e)
        {}

        public void mouseReleased(MouseEvent e)
        {
                // A right-button release over a row opens that node's popup; the row check ensures
                // getPathForLocation returns a path.
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0 && getRowForLocation(e.getX(), e.getY()) != -1)
                {
                    Object o = getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
                    if (o instanceof PopupNode)
                    {
                        ((PopupNode) o).rightClick(e);
                        e.consume();
                    }
                }
        }

        public void mouseClicked(MouseEvent e)
        {}

        public void mousePressed(MouseEvent e)
        {
                // A right press selects the row under the pointer first, so the popup opened on
                // release belongs to the selected node; PopupNode.actionPerformed drops actions
                // for nodes that are not selected.
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
                {
                    if (getRowForLocation(e.getX(), e.getY()) != -1)
                    {
                        Object o = getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
                        if (o instanceof PopupNode)
                        {
                            ((PopupNode) o).select();
                            e.consume();
                        }
                    }
                }
                else if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0)
                {
                    if (getRowForLocation(e.getX(), e.getY()) != -1)
                    {
                        Object o = getPathForLocation(e.getX(), e.getY()).getLastPathComponent();
                        // A double click only calls doubleClick; its first press, with click count
                        // 1, has already selected the node and called leftClick.
                        if (o instanceof PopupNode && e.getClickCount() == 2)
                        {
                            ((PopupNode) o).doubleClick(e);
                        }
                        if (o instanceof PopupNode && e.getClickCount() == 1)
                        {
                            ((PopupNode) o).select();
                            ((PopupNode) o).leftClick(e);
                        }
                    }
                }
        }

        public void keyPressed(KeyEvent e)
        {
                // Reacts only to Enter on this tree: the selected node's enterReleased hook runs
                // and the event is consumed.
                if (e.getSource() == this && e.getKeyCode() == KeyEvent.VK_ENTER)
                {
                        TreePath p = getSelectionPath();
                        if (p != null)
                        {
                                PopupNode n = (PopupNode) p.getLastPathComponent();
                                n.enterReleased();
                                e.consume();
                        }      
                }
        }

        public void keyTyped(KeyEvent e)
        {
		;
	}

        public void keyReleased(KeyEvent e)
        {
		;
	}

	/**
	 * Collapsing a node moves the selection to that node.
	 */
	public void treeCollapsed(TreeExpansionEvent e)
	{
		((PopupNode) e.getPath().getLastPathComponent()).select();
	}

	/**
	 * Runs the node's expanded hook, then selects the node unless one of its direct children is
	 * already selected.
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
		PopupNode n =  (PopupNode) e.getPath().getLastPathComponent();
		n.expanded();
		for (int i=0; i < n.getChildCount(); i++)
		{
			if (((PopupNode) n.getChildAt(i)).isSelected()) return;
		}
		n.select();
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		// PopupNode.select returns early when the node is already selected, as it is here, so this
		// does not loop back into the selection model.
		if (e.isAddedPath())
			((PopupNode) e.getPath().getLastPathComponent()).select();
	}


    /**
     * The popup shortcut is consumed on key press and acted on at release; Ctrl+C copies the lead
     * node's label through its 'Copy label' handler.
     */
    private KeyListener keyListener = new KeyAdapter()
    {
            public void keyReleased(final KeyEvent e)
            {
                    if (Shortcuts.match(Shortcuts.POPUPMENU, e))
                    {
                        TreePath p = getLeadSelectionPath();
                        Object o = p == null ? null : p.getLastPathComponent();
                        // The popup is shown at the tree's own position negated, which is the
                        // parent container's origin in tree coordinates.
                        if (o instanceof PopupNode &&
                                    ((PopupNode) o).getPopupMenu() != null)
                            {
                                    ((PopupNode) o).getPopupMenu().show(self, -getX(), -getY());
                            }
                            // Consumed whether or not a popup was shown.
                            e.consume();
                    }
            }

            public void keyPressed(KeyEvent e)
            {
                    if (Shortcuts.match(Shortcuts.POPUPMENU, e))
                    {
                            e.consume();
                    }
                    else if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown())
                    {
                        // Calls popupMenuSelect directly, so the copy does not pass the
                        // selected-node check in actionPerformed.
                        TreePath p = getLeadSelectionPath();
                        if (p != null)
                        {
                                ((PopupNode) p.getPathComponent(p.getPathCount() - 1)).popupMenuSelect("Copy label");
                        }
                    }
            }
    };

    private PrefixFinder prefixFinder;

    /**
     * Clears the highlight left by the last prefix jump, if any.
     */
    public void resetPrefix()
    {
        if (lastSub != null)
        {
            lastSub.setSubSelect(0);
            self.repaint();
        }
    }

    private PopupNode lastSub;

    /**
     * Finds the first node, in child order, whose lowercased name starts with pre as given. It
     * searches the selected node's children when that node is expanded and its siblings otherwise;
     * a collapsed root has neither and returns false. It returns true as soon as a match is found,
     * before it is selected. Example: pre 'ab' with children 'Xy' and 'Abc' picks 'Abc' and
     * highlights its first two characters.
     */
    public boolean selectFirstPrefix(final String pre)
    {

        if (lastSub != null)
        {
            lastSub.setSubSelect(0);
            self.repaint();
       }

        self.repaint();
        final PopupNode selD = (PopupNode) getLastSelectedPathComponent();
        if (selD == null) return false;
        final PopupNode p = (PopupNode) selD.getParent();
        if (p == null && !isExpanded(getSelectionPath())) return false;
        Enumeration children = p == null ? selD.children() : p.children();
        if (isExpanded(getSelectionPath()) == true)
            children = selD.children();
        // One-element array so that the Runnable can read the match.
        final PopupNode r[] = new PopupNode[1];
        boolean f = false;
        while (children.hasMoreElements())
        {
             final PopupNode m = (PopupNode) children.nextElement();
             if (m.getName().toLowerCase().startsWith(pre))
             {
                     r[0] = m;
                     f = true;
                     break;
            }
        }
        if (!f) return false;

        // Selecting, scrolling and highlighting are deferred to the event queue, and lastSub is
        // only updated there.
        SwingUtilities.invokeLater(new Runnable()
            {
                   public void run()
                   {
                           r[0].select();
                           scrollPathToVisible(new TreePath(r[0].getPath()));
                           r[0].setSubSelect(pre.length());
                           lastSub = r[0];
                           self.repaint();
                    }
            });

        return true;
    }


   /**
    * Tree node with a name, an optional icon and an AWT popup menu, plus empty hooks the tree
    * calls on clicks, Enter and expansion. Structural changes go through the owning tree's
    * DefaultTreeModel so that the view is notified.
    */
   static class PopupNode extends DefaultMutableTreeNode implements ActionListener
   {
/** Holds the tree through a weak reference.
 */

        private PopupMenu popup;
        private WActionListener popupListener = new WActionListener(this);
        /**
         * Weak, so a node does not keep its tree reachable; getTree may return null once the tree
         * is gone, and select and isSelected check for that.
         */
        private WeakReference treeRef;

        private String name;
        private ImageIcon icon;
        

        PopupNode(FindJTree tree, String name)
        {
            // The trimmed name serves both as the user object the renderer shows and as the stored
            // name used by search and copy.
            super(name.trim());
            this.treeRef = new WeakReference(tree);
            this.name = name.trim();
        }
	
	/**
	 * Recursively detaches this node's listener from its popup and any submenus, then drops popup
	 * and icon across the whole subtree.
	 */
	public void dispose()
	{
		if (popup != null)
		{
			popup.removeActionListener(popupListener);
			for (int i=0; i < popup.getItemCount(); i++)
				if (popup.getItem(i) instanceof Menu)
					((Menu) popup.getItem(i)).removeActionListener(popupListener);
			popup = null;
		}
		for (Enumeration e = children();  e.hasMoreElements(); )
		{
			PopupNode p = (PopupNode) e.nextElement();
			p.dispose();
		}
		this.popup = null;
		icon = null;
	}

        /**
         * Length of the name prefix that MyLabelUI highlights; 0 means no highlight.
         */
        private int subSelect = 0;

        void setSubSelect(int i)
        {
            subSelect = i;
        }

        int getSubSelect()
        {
            return subSelect;
        }

        /**
         * Icons are cached by resource name in a static table shared by all trees, so each image
         * is fetched from JarResources once.
         */
        static ImageIcon loadIcon(String s)
        {
                Object o = icons.get(s);
                if (o == null)
                {
                        o = new ImageIcon(JarResources.getInstance().getImage(s));
                        icons.put(s, o);
                }
                return ((ImageIcon) o);
        }

        final void setIcon(ImageIcon icon)
        {
                this.icon = icon;
        }

        void enterReleased()
        {}

        final ImageIcon getIcon()
        {
                return icon;
        }

        final boolean isExpanded()
        {
                return getTree().isExpanded(new TreePath(getPath()));
        }

        void expand()
        {
                // No-op when already expanded; otherwise goes through the tree's two-argument
                // expandPath.
                if (isExpanded()) return;
                getTree().expandPath(getTreePath(), true);
        }

        final TreePath getTreePath()
        {
                return new TreePath(getPath());
        }

        void collapse()
        {
                // No-op when already collapsed; otherwise goes through the tree's two-argument
                // collapsePath.
                if (!isExpanded()) return;
                getTree().collapsePath(getTreePath(), true);
        }

        /**
         * Has no effect when the node has no popup.
         */
        final void setPopupEnabled(boolean set)
        {
                PopupMenu p = getPopupMenu();
                if (p != null) p.setEnabled(set);
        }

        final void addPopupSeparator()
        {
                // Requires a popup to be set already.
                getPopupMenu().addSeparator();
        }

        void expanded()
        {}

        void doubleClick(MouseEvent e)
        {}

        void leftClick(MouseEvent e)
        {}

        void rightClick(MouseEvent e)
        {
                PopupMenu p = getPopupMenu();
                if (p != null)
                {
                    p.show(getTree(), e.getX(), e.getY());
                }
        }

        /**
         * Appends through insertNodeInto so that the model fires an insertion event; both add
         * forms need the tree to be reachable.
         */
        public final synchronized void add(PopupNode n)
        {
            ((DefaultTreeModel) getTree().getModel())
                .insertNodeInto(n, this, getChildCount());
        }

        public final synchronized void add(PopupNode n, int where)
        {
            ((DefaultTreeModel) getTree().getModel())
                .insertNodeInto(n, this, where);
        }

        public final synchronized void remove(PopupNode n)
        {
            ((DefaultTreeModel) getTree().getModel())
                .removeNodeFromParent(n);
        }

        /**
         * DefaultMutableTreeNode.removeAllChildren fires no model events, so the subtree is
         * reloaded afterwards.
         */
        public void removeAllChildren()
        {
                super.removeAllChildren();
                ((DefaultTreeModel) getTree().getModel())
                        .reload(this);
        }

        /**
         * Returns early when already selected, which keeps valueChanged from re-entering, and does
         * nothing once the tree is gone.
         */
        void select()
        {
                if (isSelected()) return;
                FindJTree tree = getTree();
                if (tree != null) tree.setSelectionPath(getTreePath(), true);
        }

        FindJTree getTree()
        {
                return ((FindJTree) treeRef.get());
        }

        final boolean isSelected()
        {
                FindJTree t = getTree();
                if (t == null) return false;
                TreePath p = t.getSelectionPath();
                return (p != null && p.getLastPathComponent() == this);
        }

        /**
         * A popup can be shared, as the tree's defaultPopupMenu is, and then carries a listener
         * from every node using it; only the selected node acts. Any exception during the check
         * drops the action.
         */
        public final void actionPerformed(ActionEvent e)
        {
                try
                {
                    if (!isSelected()) return;
                }
                catch (Exception ee)
                {
                    return;
                }
                popupMenuSelect(e.getActionCommand());
        }

        /**
         * Creates the popup lazily, registers this node's listener and attaches the popup to the
         * tree, which an AWT PopupMenu needs before it can be shown. Any 'Copy label' item is
         * removed and added again so that it ends the menu after each call.
         */
        final synchronized void addPopupItem(String s)
        {
                PopupMenu p = getPopupMenu();
                if (p == null)
                {
                        popup = p = new PopupMenu();
                        p.addActionListener(popupListener);
                        getTree().add(p);
                }
                p.add(s);
                for (int i=0; i < p.getItemCount(); i++)
                {
                    if (p.getItem(i).getLabel().equals("Copy label"))
                    {
                        p.remove(i);
                    }
                }
                p.add("Copy label");
        }

        /**
         * Only 'Copy label' is handled here: the trimmed name goes to the system clipboard with
         * the tree as owner.
         */
        void popupMenuSelect(String item)
        {
	    if (item.equals("Copy label"))
	    {
		getTree().getToolkit().getSystemClipboard()
			.setContents(new StringSelection(name), getTree());
	    }
    	}

        /**
         * A null menu means the tree's defaultPopupMenu. Submenus also get this node's listener,
         * and 'Copy label' is moved to the end as in addPopupItem.
         */
        final void setPopupMenu(PopupMenu pop)
        {
                if (pop == null)
                {
                        popup = pop = getTree().defaultPopupMenu;
                }
                getTree().add(pop); // attach popup to the tree
                pop.addActionListener(popupListener);
                popup = pop;
                for (int i=0; i < pop.getItemCount(); i++)
                {
                    if (pop.getItem(i) instanceof Menu)
                        ((Menu) pop.getItem(i)).addActionListener(popupListener);
                    if (pop.getItem(i).getLabel().equals("Copy label"))
                    {
                        pop.remove(i);
                    }
                }
                pop.add("Copy label");
        }

        final PopupMenu getPopupMenu()
        {
                return popup;
        }
        
        /**
         * Updates both the search name and the displayed user object with the trimmed value.
         */
        void setName(String name)
        {
        	name = name.trim();
        	this.name = name;
        	setUserObject(name);
        }
        
        final String getName()
        {
                return (name);
        }
      }

    /**
     * Popup for nodes that call setPopupMenu(null); all of those nodes share it.
     */
    private PopupMenu defaultPopupMenu = new PopupMenu();

        private PopupNode root;

    private static Hashtable icons = new Hashtable();

    /**
     * Renderer that installs MyLabelUI on its label so that prefix highlights can be painted.
     */
    private static final class PopupNodeRenderer extends DefaultTreeCellRenderer
    {

        public PopupNodeRenderer()
        {
            super();
            setDoubleBuffered(false);
            // Unselected rows get no background colour of their own.
            setBackgroundNonSelectionColor(null);
        }

        private MyLabelUI ui = new MyLabelUI();

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            if (value instanceof PopupNode)
            {
                JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                l.setUI(ui);
                l.setDoubleBuffered(false);
                setTextSelectionColor(java.awt.Color.white);

                PopupNode n = (PopupNode) value;
                // DefaultTreeCellRenderer returns the same label for every row, so this replaces
                // the mapping each time; it names the node whose row is painted right after this
                // call.
                ui.put(l, n);

                // nodes with their own icon show it
                ImageIcon icon = n.getIcon();
                // Nodes without their own icon keep the leaf or folder icon that super chose.
                if (icon != null) l.setIcon(icon);

                return l;
            }
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
    }

    /**
     * Label UI that paints the label normally, then overlays the highlighted prefix of the node
     * mapped to that label.
     */
    private static class MyLabelUI extends BasicLabelUI
    {
            private Hashtable nodes = new Hashtable();

            public MyLabelUI()
            {}

            void put(Object component, Object node)
            {
                    nodes.put(component, node);
            }

           private static final java.awt.Rectangle viewRect = new java.awt.Rectangle(0,0,0,0);
           private static final java.awt.Rectangle iconRect = new java.awt.Rectangle(0,0,0,0);

           public void paint(Graphics g, JComponent c)
           {
               super.paint(g, c);

               PopupNode n = (PopupNode)nodes.get(c);
               int subSelect = n.getSubSelect();
               // No highlight when subSelect is 0.
               if (subSelect <= 0) return;

               JLabel l = (JLabel) c;
               FontMetrics fm = g.getFontMetrics();
               java.awt.Rectangle r = new java.awt.Rectangle(0, 0, 0, 0);

               // layoutCL fills r with the text position and iconRect with the icon bounds.
               layoutCL(l, fm, l.getText(), l.getIcon(), viewRect, iconRect, r);
               int x = r.x;
               int y = r.y;

               // highlight the typed prefix
               g.setColor(Color.yellow);
               // subSelect comes from selectFirstPrefix as the length of a prefix that the name
               // starts with, so it fits within the text.
               String sub = l.getText().substring(0, subSelect);

               // A yellow box runs from the icon's right edge to the end of the prefix, then the
               // prefix is redrawn in black at the text's x on the ascent baseline.
               g.fillRect(iconRect.x+iconRect.width, y-fm.getDescent(),
                       (x - (iconRect.x + iconRect.width)) + fm.stringWidth(sub),
                       fm.getHeight() + fm.getDescent() + fm.getAscent());
               g.setColor(Color.black);
               g.drawString(sub, x, fm.getAscent());
           }
    }
}
