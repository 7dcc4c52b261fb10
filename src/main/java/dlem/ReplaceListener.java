package dlem;

/**
 *  Interface for replacting text.
 *
 */
interface ReplaceListener {
	/**
	 *  Return the selecte text
	 */
	String getSelectedText();

	/**
	 * Replaces selected text from textarea, and returns resulting text.
	 * Returns null if no replacement took place.
	 */
	String replaceSelected(String replacement);

	/**
	 * Replaces all ocurrences text from textarea, and returns resulting text.
	 * Returns null if no replacement took place.
	 */
	String replaceAll(String source, String replacement, boolean caseSensitive);

	/**
	 * Returns true if text in component can be replaced.
	 */
	boolean isEditable();
}
