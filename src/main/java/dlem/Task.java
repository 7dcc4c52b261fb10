package dlem;

import java.awt.event.WindowListener;

/**
 * A Task represents a document shown in the task bar.
 */
public interface Task 
{
	public final static String ICON_PROPERTYNAME = "ICON";
	public final static String DATABASE_PROPERTYNAME = "DB";
	public final static String DATABASECOLOR_PROPERTYNAME = "DBCOLOR";
	public final static String AUTOREMOVEDISABLED = "AUTOREMOVEDISABLED";
	
	// Use these methods to set and get a document's properties, e.g. its database and icon
	public void setTaskProperty(String type, Object o);
	public Object getTaskProperty(String type);
	/** The identifier of the task */
	public String getTaskName();
	public boolean isVisible();
	public void hide();
	public boolean hasFocus();		
	public void toFront();
	public void show();
	public void addWindowListener(WindowListener l);
	public void removeWindowListener(WindowListener l);	
}
