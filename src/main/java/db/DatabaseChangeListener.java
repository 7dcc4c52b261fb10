/*
 * Callback for parties that must react when a database changes; the changed database is passed in.
 */
package db;

public interface DatabaseChangeListener
{
	public void databaseChanged( IDatabase database );
}
