package dlem;

/**
 * A listener which indicates that a <code>HistoryTextField</code>'s history
 * has been changed.
 */
public interface HistoryChangeListener
{
  /**
   * Indicates that a <code>HistoryTextField</code>'s history has changed.
   * @param textField the component which has been changed
   */
  public void historyChanged(HistoryTextField textField);
}
