/*
 * Caret listener with an empty handler, for subclasses that override caretUpdate.
 */
package dlem;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

class CaretAdapter implements CaretListener
{
    public void caretUpdate( CaretEvent e )
    { }
}
