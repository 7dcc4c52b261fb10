/*
 * Shows one button per registered Task in a vertical grid panel and keeps navigation state in step
 * with window events. addTask and removeTask queue their work on the Swing event thread, where it
 * updates the two-way task/button tables, rebuilds or patches the grid, and reference-counts a
 * per-database button color. Window activation events, which addTask also fires itself, drive the
 * selected-button border, the most-recent-first activationList used by Ctrl+Tab and the history
 * dialog, and the back/forward stacks walked by the arrow buttons. Button clicks come back through
 * actionPerformed(TaskButton) to show, hide or toggle tasks.
 */
package dlem;

import db.DatabaseChangeListener;
import db.IDatabase;

import io.JarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/** The TaskBar controls Tasks using buttons */
public class TaskBar extends JPanel implements WindowListener, MouseListener, ActionListener, KeyListener, ComponentListener, PopupComponent
{	
	

	/**
	 * Index 0 of backList is the current task. The back button moves it to the front of
	 * forwardList, and the forward button moves it back. windowActivated pushes a task only when
	 * it is not already at the head, so moving between them adds no duplicates.
	 */
	private Vector backList = new Vector(), forwardList = new Vector(); 
	private TaskSelectDialog taskSelectDialog;	
    private DatabaseChangeListener databaseChangeListener;
	/**
	 * Ctrl+Tab handler, installed on the frame and on every Dialog task. It needs at least two
	 * tasks. Because activationList is most-recent-first, index 1 preselects the previously active
	 * task, and Shift preselects the oldest one.
	 */
	private final KeyCommand taskKeyCommand = new KeyCommand()
	{
		public void exec(KeyEvent keyEvent)
		{
			  if (keyEvent.isControlDown() && keyEvent.getKeyCode() == KeyEvent.VK_TAB)
			  {	
				  // The dialog is created once, on first use, and reused after that.
				  if (TaskBar.this.taskSelectDialog == null)
					  TaskBar.this.taskSelectDialog = new TaskSelectDialog(Application.getFrame());				
				  
				  if (activationList.size() > 1)
				  {
					  TaskBar.this.taskSelectDialog.populate(activationList);
					  
					  // If the user presses shift the last document in the list gets selected
					  if (keyEvent.isShiftDown())
						  TaskBar.this.taskSelectDialog.select(activationList.size()-1);
					  else
						  TaskBar.this.taskSelectDialog.select(1);
					  
					  TaskBar.this.taskSelectDialog.show();
					  
					  // Consuming the event keeps other key handlers from also acting on Ctrl+Tab.
					  keyEvent.consume();
				  } 
			  }
		}
	};
	
	/**
	 * Tasks ordered most recently activated first. windowActivated moves a task to the front and
	 * removeTask drops it.
	 */
	private Vector activationList = new Vector();
    /**
     * These two tables are kept as exact inverses. Only the per-task buttons appear in them, never
     * the four fixed buttons.
     */
    private Hashtable tasksToButtons = new Hashtable(),buttonsToTasks = new Hashtable();

    public void componentShown(ComponentEvent e) {}
    public void componentHidden(ComponentEvent e) {}
    public void componentMoved(ComponentEvent e) {}
    
    /**
     * Distance in pixels from the right edge of the parent split pane to its divider.
     */
    private int formerLocation;
    
	/**
	 * Keeps the task bar's width fixed when the split pane resizes. For example, at width 800 with
	 * the divider at 700 the stored distance is 100; after a resize to 1000 the divider is put at
	 * 900. The cast requires the parent to be a JSplitPane.
	 */
	public void componentResized (ComponentEvent e)
	{
		JSplitPane s = ((JSplitPane) getParent());
		
		if (e.getSource() == getParent())
			if (formerLocation > 0)
			{
				s.setDividerLocation(s.getWidth()-formerLocation);
				s.invalidate();
				s.validate();
			}
		
		// This is recomputed after every resize event, so a divider the user has dragged becomes
		// the new distance to keep.
		formerLocation = s.getWidth() - s.getDividerLocation();
	}

    /**
     * The two most recently activated tasks, used by the button toggle to fall back to the
     * previous task.
     */
    private Object lastActivated, lastLastActivated;
    /**
     * The menu item's label doubles as its action command, which actionPerformed(ActionEvent)
     * matches.
     */
    private static PopupMenu popup = new PopupMenu("Window");
    private PopupMenu ppopup = new PopupMenu("Window");
    private TaskButton back = new TaskButton(this,"<-",null,null);
    private TaskButton forward = new TaskButton(this,"->",null,null);
    
    private TaskButton minimizeAllButton = new TaskButton (this,"Minimize all",null,null);
    private TaskButton histButton = new TaskButton (this,"History",null,null);
    
	static {popup.add(new MenuItem("Minimize all windows",new MenuShortcut(KeyEvent.VK_M)));}

	public static PopupMenu getMenu ()
	{
		return popup;
	}
	
	public Dimension getPreferredSize ()
	{
		return new Dimension (100,50);
	}
	
	public Dimension getMinimumSize ()
	{
		return new Dimension (100,50);
	}
	
	public Dimension getMaximumSize ()
	{
		return new Dimension (300,50);
	}
	
	public void actionPerformed (ActionEvent e)
	{
		if (e.getActionCommand().equals("Minimize all windows"))
			hideAll();
	}
	
	private void hideAll ()
	{
		Enumeration e = buttonsToTasks.keys();
		
		while (e.hasMoreElements())
			((Task) buttonsToTasks.get(e.nextElement())).hide();
	}
	
	public void keyPressed (KeyEvent keyEvent) {}
	public void keyTyped (KeyEvent keyEvent) {}
	
	public void keyReleased (KeyEvent keyEvent)
	{
		if (keyEvent.isControlDown() && keyEvent.getKeyCode() == KeyEvent.VK_M)
			hideAll();
	}
	
    /**
     * A click on a task button that already shows the active, visible task hides it and shows the
     * previous task, if that task is still registered. Any other click shows the task. With no
     * previous task recorded, the click only shows the task again.
     */
    public void actionPerformed(TaskButton source)
    {    	
    	Task task = (Task) buttonsToTasks.get(source);
    	
    	// The fixed buttons have no task entry. Back, forward and history run their own listeners,
    	// so here only the minimize button acts.
    	if (task == null)
    	{
    		if (source == minimizeAllButton)
    			hideAll();

    		return;
    	}
    
    	if (task.isVisible() && task == lastActivated)
    		if (lastLastActivated == null)
    			task.show();
    		else
    		{	
    			task.hide();	    
    	    	if (lastLastActivated != null && lastLastActivated != lastActivated && tasksToButtons.get(lastLastActivated) != null)
    	    	{	
    	    		 ((Task) lastLastActivated).show();
    	    	}
    		}
    	else
    		task.show();
    }

	/**
	 * Pool of free database colors. Colors freed by removeDatabaseColor go back to the front, so
	 * they are handed out again first.
	 */
	private Vector availableColors = new Vector ();
	private Hashtable databaseColors = new Hashtable ();
	/**
	 * Number of registered tasks per database that own a pool color. A database given the fallback
	 * color has no counter.
	 */
	private Hashtable databaseCounters = new Hashtable ();
	
	// Ensures that, once a database is no longer used by any task,
	// its color becomes available for a different one
	private void removeDatabaseColor (IDatabase database)
	{
		if (database == null)
			return;
		
		// Example: two tasks on one database holding cyan give a counter of 2. Removing one leaves
		// 1, and removing the second puts cyan back at the front of the pool. A missing counter,
		// as with the fallback color, changes nothing.
		Integer counter = (Integer) databaseCounters.get(database);
		
		if (counter != null && counter.intValue() == 1)
		{				
			databaseCounters.remove(database);
			availableColors.add(0,databaseColors.get(database));
			databaseColors.remove(database);
		}
		else if (counter != null)
			databaseCounters.put(database,new Integer(counter.intValue()-1));
	}
	
	private void putDatabaseColor (IDatabase database)
	{
		// A database already mapped keeps its color. Because its mapping is never removed, a
		// database on the fallback color stays on it even after pool colors come free.
		if (databaseColors.get(database) != null)
		{
			Integer counter = (Integer) databaseCounters.get(database);
			// Databases with the standard color are not counted
			if (counter != null)
				databaseCounters.put(database,new Integer(counter.intValue()+1));
		}
		else if (availableColors.size() > 0)
		{
			databaseColors.put(database,availableColors.remove(0));
			databaseCounters.put(database,new Integer(1));
		}
		else
			// All specific colors are already in use, choose a standard one
			databaseColors.put(database,Color.lightGray.brighter());	
	}
	
    public TaskBar(final Frame frame)
    {
    	// Seven distinct colors, so up to seven databases can have their own color at the same
    	// time.
    	availableColors.add(Color.cyan);
    	availableColors.add(Color.green);
    	availableColors.add(Color.orange.darker());
    	availableColors.add(Color.magenta.darker());
    	availableColors.add(Color.red.brighter().brighter());
    	availableColors.add(Color.pink.darker().darker());
    	availableColors.add(Color.blue.brighter());
    	setBackground(Color.lightGray);
        setLayout(new FlowLayout (FlowLayout.LEFT,1,1));
        setFont (new Font("TimesRoman",Font.BOLD,11));
        
        ppopup.add(new MenuItem ("Minimize all windows"));

        Popups.addPopup (this,ppopup);

        addMouseListener (this);
        
        final int rows = 20;
        
        // This layout replaces the FlowLayout set above. It gives 23 rows, and the 4 fixed buttons
        // plus 17 blank labels fill 21 of them.
        setLayout (new GridLayout(rows+3,1,0,0));
        add(minimizeAllButton);
        add(back);
        add(forward);
        add(histButton);
        
        
        forward.addActionListener(new ActionListener ()
        {
        	public void actionPerformed (ActionEvent a)
        	{
        		if (forwardList.size() > 0)
        		{
        			Object o = forwardList.remove(0);
        			backList.insertElementAt(o,0);
        			((Window) o).show();
        		}
        	}
        });
        
        back.addActionListener(new ActionListener ()
        {
        	public void actionPerformed (ActionEvent a)
        	{
        		System.out.println ("Goddaw do");
        		// Moving back needs at least two entries, since the head is the current task and
        		// must stay behind as the target.
        		if (backList.size() > 1)
        		{
        			forwardList.insertElementAt(backList.remove(0),0);
        			((Window) backList.get(0)).show();
        		}
        	}
        });
        
        histButton.addActionListener(new ActionListener ()
        {
        	public void actionPerformed (ActionEvent a)
        	{
        		// A non-modal window listing task names, most recent first, built fresh on each
        		// click and disposed when closed.
        		final Dialog d = new Dialog (frame,false);
        		d.addWindowListener(new WindowAdapter ()
        		{
        			public void windowClosing (WindowEvent e)
        			{
        				d.dispose();
        			}
        		});
        		d.setLayout(new GridLayout(activationList.size(),1));
        		
        		for (int i = 0; i < activationList.size(); i++)
        			d.add(new Label (((Task) activationList.get(i)).getTaskName()));
        		
        		d.pack ();
        		d.show ();
        	}
        });
        
        for(int i = 0; i < rows-3; i++)
            add(new JLabel(" "));
        
        addComponentListener (this);    
        
        KeyListeners.addGlobalKeyPressedListener(frame,taskKeyCommand);        
    }

    
    /**
     * The synchronized block only covers queuing the work. The body runs later on the event
     * dispatch thread, in the order the calls were made, and the cast further down requires every
     * task to be a Window.
     */
    public synchronized void addTask(final Task t)
    {
    	  SwingUtilities.invokeLater (new Runnable() 
    	  {
		  public void run ()
		  {
		        // Adding a task twice is a no-op.
		        if (tasksToButtons.get(t) != null)
		            return;

		        // Dialogs get the task switching shortcut as well
		        if (t instanceof Dialog)
		        	KeyListeners.addGlobalKeyPressedListener((Dialog) t,taskKeyCommand);
		       
		        Object o = t.getTaskProperty(Task.DATABASE_PROPERTYNAME);

		        String name = t.getTaskName();
		        String icon = (String) t.getTaskProperty(Task.ICON_PROPERTYNAME);		        		        		        		        		        		       
		        
		        TaskButton jb;        
		        
		        jb = new  TaskButton (TaskBar.this,name,icon,t);		

		        if (o != null)
		        {
		        	putDatabaseColor ((IDatabase) o);
		        	Color bc = ((Color) databaseColors.get(o)).darker();
		        	jb.setBackground(bc);
		        	t.setTaskProperty(Task.DATABASECOLOR_PROPERTYNAME,bc);
		        }
		        	
		        jb.setToolTipText(t.getTaskName());
		        t.addWindowListener (TaskBar.this);

		        tasksToButtons.put(t, jb);
		        buttonsToTasks.put(jb, t);
		        		        
		        Vector v = new Vector();
		        
		        // Buttons come before the blank filler labels, so stopping at the first JLabel
		        // keeps the fixed and task buttons in order. For example, 4 fixed and 2 task
		        // buttons plus the new one make 7, and 13 labels then pad the grid to 20.
		        final Component [] comps = getComponents ();
		        
		        int i;
		        
		        for (i = 0; i < comps.length; i++)
		        	if (comps[i] instanceof JLabel)
		        		break;
		        	else
		        		v.add(comps[i]);
		        
		        // Hiding the panel during the rebuild avoids repainting half-built states.
		        setVisible (false);
		        removeAll();
		        
		        setLayout(new GridLayout(20,1,1,1));
		        
		        for(i = 0; i < v.size(); i++)
		            add((Component) v.get(i));
		        
		        add(jb);
		        
		        for(i = getComponents().length; i < 20; i++)
		            add(new JLabel(" "));
		        
		        invalidate();
		        validate();
		        
		        setVisible (true);
		        // The task is treated as activated at once, so it gets selected, colored and put
		        // at the head of the history lists.
		        windowActivated(new WindowEvent((Window) t,WindowEvent.WINDOW_ACTIVATED));
		  }	
    	  });    			
  }
    
    /**
     * Returns the argument only while it has a button, and null otherwise.
     */
    public Task getTask (Task task)
    {
    	 if (tasksToButtons.get(task) == null)
    		 return null; 
    	 
    	  return task;
   }  
    
	public void mouseExited(MouseEvent mouseevent) {}

	public void mouseEntered(MouseEvent mouseevent) {}

	public void mouseReleased(MouseEvent mouseevent) {}

	public void activatePopup (int x,int y)
	{
		ppopup.show (TaskBar.this,x,y);
	}

    /**
     * Clearing the previous task makes the next click on the active task's button show that task
     * instead of hiding it.
     */
    public void mouseClicked(MouseEvent mouseevent)
    {
    	lastLastActivated = null;    	
    }
    
    public void mousePressed(MouseEvent e) {}
    
    public synchronized void removeTask(final Task t)
    {
    	  SwingUtilities.invokeLater (new Runnable() 
    	  {
		  public void run ()
		  {
		    // This removal happens before the registration check, so unregistered tasks are also
		    // dropped from the activation order.
		    activationList.remove(t);
					
			TaskButton j = (TaskButton) tasksToButtons.get(t);
			
			if (j == null)
				return;
			
			Object o = t.getTaskProperty(Task.DATABASE_PROPERTYNAME);
			
			if (o != null)
				removeDatabaseColor ((IDatabase) o);
				
		    t.removeWindowListener(TaskBar.this);
		    setVisible(false);
		    remove(j);
		    // A blank label replaces the removed button, so the grid keeps the same number of
		    // cells.
		    add(new JLabel(" "));
		    buttonsToTasks.remove(j);
		    tasksToButtons.remove(t);
		    invalidate();
		    validate();
		    setVisible(true);		    
		    // Clearing these stops the toggle in actionPerformed(TaskButton) from showing a task
		    // that has been removed.
		    if(t == lastLastActivated) lastLastActivated = null;
		    if(t == lastActivated) lastActivated = null;		    		   
		    if (t instanceof Dialog)
		    	KeyListeners.removeGlobalKeyPressedListener((Dialog) t,taskKeyCommand);		    
		    while (backList.remove(t));
		    while (forwardList.remove(t));
	  	  }
    	  });		    		    	    
    }
  
    /**
     * A panel that wraps one JButton and paints its own etched border over it, yellow while its
     * task is active.
     */
    private static class TaskButton extends JPanel implements ActionListener
    {
    	private class MyJButton extends javax.swing.JButton
        {	
    		/**
    		 * Extra padding added on top of the look-and-feel insets. Buttons without an icon get
    		 * 5 more pixels on the left.
    		 */
    		Insets insets = new Insets(0,0,0,0);
        	
    		public void setInsets(Insets insets) {this.insets = insets;}
    		
        	public Insets getInsets() 
        	{
        		Insets i = super.getInsets();
        		
        		return new Insets(i.top+insets.top,
        				i.left+insets.left,
        				i.bottom+insets.bottom,
        				i.right+insets.right);
        	}
        	
        	public MyJButton(String id, final Task t) 
        	{
        		super(id);
        	}
        }

        TaskButton(TaskBar t,String id, String icon,final Task task)
        {    	
        	taskBar = t;
        	
            button = new MyJButton(id,task);
            button.setInsets(new Insets(2,icon == null ? 5 : 0,2,2));
            
            if (icon != null)                
            	button.setIcon(new ImageIcon(JarResources.getInstance().getImage(icon)));
            
            setLayout(new BorderLayout(0,0));
            add(button,BorderLayout.CENTER);
            button.addActionListener(this);
        }
        
        public void addActionListener(ActionListener l)
        {
            button.addActionListener(l);
        }
        
        private Border selectBorder = BorderFactory.createEtchedBorder(Color.yellow.brighter(),Color.yellow.brighter());
        private Border unSelectBorder = BorderFactory.createEtchedBorder();
        private Border border = unSelectBorder;
        
        public void select ()
        {
        	border = selectBorder;
        	repaint ();
        }
        
        public void unSelect ()
        {
        	border = unSelectBorder;
        	repaint ();
        }        
        
        public Insets getInsets ()
        {
        	return new Insets(1,1,1,1);
        }
        
        /**
         * Forwards the color to the inner button. The null check skips any call made while the
         * JPanel superclass constructor runs, before button is assigned.
         */
        public void setBackground(Color t)
    	{
    		if (button != null)
    			button.setBackground(t);    		
    	}    	        
            
        public void setToolTipText (String s)
        {
            button.setToolTipText(s);        	
        }
        
        public void actionPerformed(ActionEvent e)
        {
        	taskBar.actionPerformed(this);
        }
        
        private MyJButton button;
        private TaskBar taskBar;

        public void update(Graphics g)
        {
        	paint(g);
        }
        
        public void paint (Graphics g)
        {
        	super.paint(g);
        	// The border is drawn inset by one pixel, which matches the panel insets of 1 returned
        	// by getInsets.
        	border.paintBorder(this,g,1,1,getWidth()-2,getHeight()-2);
        }
    }

	public void setDatabaseChangeListener(DatabaseChangeListener databaseChangeListener) {
		this.databaseChangeListener = databaseChangeListener;
	}


    /**
     * Events from windows that are not tasks, such as child dialogs, are credited to the nearest
     * owner that is a Task. Unregistered tasks are ignored. A task with a database requires
     * setDatabaseChangeListener to have been called first.
     */
    public void windowActivated(WindowEvent e)
    {
    	Task task = null;
    	
    	if (e.getSource() instanceof Task)
    		task = (Task) e.getSource();
    	
    	Window window = (Window) e.getSource();
        
        while (task == null && window != null && !(window instanceof Task))
            window = window.getOwner();

        if (window == null || tasksToButtons.get(window) == null)
            return;

        Task t = (Task) window;     
        Object o = t.getTaskProperty(Task.DATABASE_PROPERTYNAME);
        TaskButton j = (TaskButton) tasksToButtons.get(t);
        
        // The active color differs from the deactivated one only for tasks without a database.
        // Database tasks use the same darkened color in both states, and only the border shows
        // which one is active.
        Color taskColor = Color.lightGray.brighter();
		
        if (o != null)
        {
        	databaseChangeListener.databaseChanged((IDatabase) o);            		
        	taskColor = ((Color) databaseColors.get(o)).darker();        	
		}

		j.setBackground(taskColor);
        t.setTaskProperty(Task.DATABASECOLOR_PROPERTYNAME,taskColor);
        j.select ();
        // lastLastActivated is set even when a task is activated again, so both fields can name
        // the same task. actionPerformed(TaskButton) checks for that.
        lastLastActivated = lastActivated;            
        activationList.remove(t);
        activationList.insertElementAt(t,0);
        lastActivated = t;  
        if (backList.isEmpty() || backList.get(0) != t)
        	backList.insertElementAt(t,0);
    }
    
    /**
     * Uses the same owner lookup as windowActivated and resets the color and border.
     */
    public void windowDeactivated(WindowEvent e)
    {
    	Task task = null;
    	
    	if (e.getSource() instanceof Task)
    		task = (Task) e.getSource();
    	
    	Window window = (Window) e.getSource();
        
        while (task == null && window != null && !(window instanceof Task))
            window = window.getOwner();

        if (window == null || tasksToButtons.get(window) == null)
            return;

        Task t = (Task) window;

        Object o = t.getTaskProperty(Task.DATABASE_PROPERTYNAME);
        TaskButton j = (TaskButton) tasksToButtons.get(t);
        
        Color taskColor = Color.lightGray;
		
        if (o != null)
			taskColor = ((Color) databaseColors.get(o)).darker();

		j.setBackground(taskColor);    
        t.setTaskProperty(Task.DATABASECOLOR_PROPERTYNAME,taskColor);
        j.unSelect();
    }

    public void windowClosing(WindowEvent windowevent) {}

    public void windowClosed(WindowEvent windowevent)

    {
        // Closing a task unregisters it unless the AUTOREMOVEDISABLED property is set to any
        // non-null value.
        if(windowevent.getSource() instanceof Task && ((Task) windowevent.getSource()).getTaskProperty(Task.AUTOREMOVEDISABLED) == null)
            removeTask((Task) windowevent.getSource());
    }

    public void windowOpened(WindowEvent windowevent) {}
    public void windowDeiconified(WindowEvent windowevent) {}
    public void windowIconified(WindowEvent windowevent) {}
}
