/*
 * A dialog base that runs an optional DialogCloseListener when the dialog closes. Each constructor
 * registers an AbstractCallbackWindowListener built around this dialog. callback() invokes the
 * task at most once per instance and passes the dialog to it.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;

public class AbstractCallbackDialog extends AbstractDialog {

    protected DialogCloseListener afterCloseTask;
    /**
     * Once this flag is true, callback never fires again for this instance, even if a new task is
     * set later.
     */
    private boolean closeTaskExecuted = false;

    /**
     * Field initializers run before the constructor bodies, so the listener already exists when
     * each constructor adds it.
     */
    private final WindowAdapter closeListener = new AbstractCallbackWindowListener(this);

    public AbstractCallbackDialog() {
        super();
        addWindowListener(closeListener);
    }

    public AbstractCallbackDialog(Frame frame) {
        super(frame);
        addWindowListener(closeListener);
    }

    public AbstractCallbackDialog(Dialog dialog) {
        super(dialog);
        addWindowListener(closeListener);
    }

    public AbstractCallbackDialog(Frame frame, boolean flag) {
        super(frame, flag);
        addWindowListener(closeListener);
    }

    public AbstractCallbackDialog(Dialog dialog, boolean flag) {
        super(dialog, flag);
        addWindowListener(closeListener);
    }

    public DialogCloseListener getAfterCloseTask() {
        return afterCloseTask;
    }

    public void setAfterCloseTask(DialogCloseListener afterCloseTask) {
        this.afterCloseTask = afterCloseTask;
    }

    protected void callback() {
        // With a null task nothing happens and the flag stays false, so a task set afterwards can
        // still run once.
        if (afterCloseTask != null && !closeTaskExecuted) {
            afterCloseTask.closed(this);
            closeTaskExecuted = true;
        }
    }
}
