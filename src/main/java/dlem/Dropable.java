/*
 * Contract for components that can receive text and report whether they accept dropped edits.
 */
package dlem;

public interface Dropable
{
	void setText( String text );
	boolean isDropEditable();
}
