package io;

//----------------------------------------------------------------------------------------------------
/**
 * This indicates that an object can autosave itself
 */

public interface AutoSaveable{
	boolean autoSaveIsEnabled();
	void addAutoSaveListener(AutoSaveListener listener);
	String getAutoSaveMessage();
	String getAutoSaveFileName();
	void setAutoSaveEnabled(boolean enabled);
}
