package dlem;

public interface IFindDialog {
	/**
	 * @param focus where the focus is located in the parent
	 */
	void show(int focus);
	void requestFocus();
}
