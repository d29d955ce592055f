package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sends both window-close events to the dialog's callback.
 */
class AbstractCallbackWindowListener extends WindowAdapter
{
	final AbstractCallbackDialog dialog;
	AbstractCallbackWindowListener(AbstractCallbackDialog dialog)
	{
		this.dialog = dialog;
	}

    /**
     * Invoked when a window has been closed as the result of calling
     * dispose on the window.
     */
    public void windowClosed(WindowEvent event)
    {
        dialog.callback();
    }

    /**
     * Invoked when the user attempts to close the window
     * from the window's system menu.  If the program does not
     * explicitly hide or dispose the window while processing
     * this event, the window close operation will be cancelled.
     */
    public void windowClosing(WindowEvent event)
    {
        // If the window is then disposed, windowClosed runs callback() a second time.
        dialog.callback();
    }
}
