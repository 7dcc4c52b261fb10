/*
 * Callback that receives the window that has just closed.
 */
package dlem;

import java.awt.Window;

interface CloseListener
{
    void close( Window w );
}
