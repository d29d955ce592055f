package app.binding;

import app.sketchpad.commands.SetWrappedValueCommand;
import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

/** Holds the set value until the trigger commits it to the subject (TRUE)
 *  or flushes it (FALSE). Each commit is recorded in the transaction;
 *  the old value is wrapped by the factory for undo.
 */
public final class BufferedValueModel extends TriggeredValueModel
{
    private final UndoTransaction tx;
    private final ValueWrapperFactory factory;

    public BufferedValueModel(ValueModel subject, ValueModel commitTrigger, UndoTransaction tx, ValueWrapperFactory factory)
    {
        super(subject, commitTrigger);
        this.tx = tx;
        this.factory = factory;
    }

    void commit()
    {
        if (!isBuffering())
            return;
        Object oldValue = subject.getValue();
        super.commit();
        tx.addCommand(new SetWrappedValueCommand(subject, factory, oldValue));
    }
}
