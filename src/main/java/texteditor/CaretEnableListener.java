package texteditor;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Updates the 'enabled' state of the given action whenever the caret moves.
 */
class CaretEnableListener
    implements CaretListener
{
    /**
     * Re-setting the computed value fires a change only when it differs from the flag
     * AbstractAction stored last.
     */
    final TextComponentAction outer;

    CaretEnableListener( TextComponentAction txtCompAction )
    {
        this.outer = txtCompAction;
    }


    /**
     * Receives caret event to initiate 'enabled' state update.
     */
    public void caretUpdate( CaretEvent e )
    {
        // Duplicate current state to force update notification
        outer.setEnabled( outer.isEnabled() );
    }
}
