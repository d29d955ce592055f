/*
 * Base for application commands that tie a GUI-commands ActionCommand to a sheet controller and to
 * an ActionBinding built from an event name and a hint. Each command also acts as its own
 * execution interceptor: it answers beforeExecute with the controller's enabled state, and
 * afterwards switches keyboard dispatch to the state named by the command's id.
 */
package app.command;

import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.ActionCommandInterceptor;
import org.pietschy.command.CommandManager;

public abstract class CommandBase extends ActionCommand implements ActionCommandInterceptor {
    protected final SheetController adisp;
    protected final ActionBinding event;

    /**
     * Live instance counts, with named commands in count and anonymous ones in anonymousCount;
     * each constructor increments its own counter and finalize decrements the matching one.
     */
    protected static int count = 0;
    protected static int anonymousCount = 0;

    public CommandBase(CommandManager manager, String id, String eventName, Object hint, SheetController adisp) {
        super(manager, id);
        this.adisp = adisp;
        event = new ActionBinding(this, eventName, hint);
        count++;
    }

    public CommandBase(CommandManager manager, String eventName, Object hint, SheetController adisp) {
        super(manager);
        this.adisp = adisp;
        event = new ActionBinding(this, eventName, hint);
        anonymousCount++;
    }

    public ActionBinding getEvent() {
        return event;
    }

    public SheetController getDispatcher() {
        return adisp;
    }

    @Override
    protected void finalize() throws Throwable {
        if (isAnonymous()) anonymousCount--;
        else count--;
    }

    public boolean beforeExecute(ActionCommand command) {
        return getDispatcher().isEnabled();
    }

    public void afterExecute(ActionCommand command) {
        getCommandManager().getKeyboardDispatcher().switchToCommandState(getId());
    }

}
