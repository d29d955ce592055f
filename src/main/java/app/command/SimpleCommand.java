/*
 * Plain, non-toggling command bound to a sheet controller. Executing it logs the invocation, hands
 * its event binding to the controller and then clears the binding's hints. Static factories build
 * either a named, exported command or an anonymous one.
 */
package app.command;

import app.sketchpad.controller.SheetController;

import monitor.UsageMonitor;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.SpecialCommandGroup;

public class SimpleCommand extends CommandBase {
    /**
     * Given only an id, the id also serves as the event name and the hint is null.
     */
    private SimpleCommand(SheetController adisp, String id) {
        this(adisp, id, null);
    }

    private SimpleCommand(SheetController adisp, String id, Object param) {
        this(adisp, id, id, param);
    }

    private SimpleCommand(SheetController adisp, String id, String eventName, Object param) {
        super(adisp.getApplication().getViewManager().getCommandManager(), id, eventName, param, adisp);
    }

    /**
     * The event name comes first to keep this anonymous form's signature apart from (controller,
     * id).
     */
    private SimpleCommand(String eventName, SheetController adisp, Object param) {
        super(adisp.getApplication().getViewManager().getCommandManager(), eventName, param, adisp);
    }

    @Override
    public void addNotify(CommandGroup command_group) {
        super.addNotify(command_group);
        // On top of the inherited handling, the command registers itself with a
        // SpecialCommandGroup; removeNotify undoes this in the same way.
        if (command_group instanceof SpecialCommandGroup) {
            SpecialCommandGroup sg = (SpecialCommandGroup) command_group;
            sg.registerCommand(this);
        }
    }

    @Override
    public void removeNotify(CommandGroup command_group) {
        super.removeNotify(command_group);
        if (command_group instanceof SpecialCommandGroup) {
            SpecialCommandGroup sg = (SpecialCommandGroup) command_group;
            sg.unregisterCommand(this);
        }
    }

    @Override
    protected void handleExecute() {
        try {
            UsageMonitor.logToolInvoked(this);
            this.adisp.isHintApplicable(this.event);
        }
        finally {
            // Cleared in finally so that hints never leak into the next execution, even when
            // logging or the controller throws.
            this.event.clearHints();
        }
    }

    public static SimpleCommand createSimple(SheetController adispater, String eventName) {
        SimpleCommand cmd = new SimpleCommand(adispater, eventName);
        cmd.export();
        return cmd;
    }

    public static SimpleCommand createSimpleWithId(SheetController adispater, String id, String eventName, Object param) {
        SimpleCommand cmd = new SimpleCommand(adispater, id, eventName, param);
        cmd.export();
        return cmd;
    }

    /**
     * Not exported, and the id argument is used as the event name of an anonymous command.
     */
    public static SimpleCommand createSimpleWithObject(SheetController adispater, String id, Object param) {
        return new SimpleCommand(id, adispater, param);
    }

    @Override
    public String toString() {
        return "simple[" + getId() + "]";
    }
}
