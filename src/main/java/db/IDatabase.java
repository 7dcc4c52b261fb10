package db;

import java.awt.Color;

public interface IDatabase
{
	// ___________________ Public methods ___________________

	/**
	 * Returns the unique ID of this database
	 */
	public String getID();

	/**
	  Returns the color associated with this database
	 */
	public Color  getColor();

	/**
	  Returns the complete name of this database
	 */

	public String getFullName();
}
