package dlem;

//--------------------------------------------------------------------------
interface GoListener extends FindListener{

	// go to a line.  Return the index where the line was found
	// or -1 if the line could not be found.
	public int go(int lineNumber);
	// get the selected line (or null if nothing is selected)
	public String getSelectedLine();
	public void selectCurrentLine();
	/**
	 * Takes another GoListener; FindList is not one.
	 */
	public void synchronize(GoListener goer);
}
