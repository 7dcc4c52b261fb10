/*
 * Declares a single operation that repeats a search for the given text with or without matching
 * case.
 */
package dlem;

//--------------------------------------------------------------------------
interface FindNextListener{
	public String findNext(String text,boolean matchCase);
}
