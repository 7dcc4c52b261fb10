package dlem;

/**
 *  Listens to actions in a popup menu
 *
 */
public interface PopupActionListener {
	/**
	 *  Called when a choice is made in a popup menu.
	 *
	 *@param  source  the source component
	 *@param  action  the action choiced
	 */
	void popupAction(Object source, String action);
}
