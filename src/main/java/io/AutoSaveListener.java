/*
 * Single-method callback that receives the AutoSaveable an auto-save has handled.
 */
package io;

public interface AutoSaveListener {
	void autoSaveDone(AutoSaveable autoSaveable);
}
