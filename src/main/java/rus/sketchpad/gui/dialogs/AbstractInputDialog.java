/*
 * A modal dialog base that holds a result object in returnValue, which stays null until something
 * sets it. Escape anywhere in the window runs an AbstractInputCancelAction built around this
 * dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class AbstractInputDialog extends JDialog {

    protected Object returnValue = null;

    public final Action closeAction = new AbstractInputCancelAction(this);

    public AbstractInputDialog(Frame frame)
            throws HeadlessException {
        this(frame, null);
    }

    public AbstractInputDialog(Frame frame, String s)
            throws HeadlessException {

        // The dialog is always modal, and the title is null when the one-argument constructor is
        // used.
        super(frame, s, true);
        ((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 2);
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }
}
