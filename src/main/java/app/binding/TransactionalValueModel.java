package app.binding;

import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

/** Writes to the subject through the transaction: the transaction
 *  runs each SetValueCommand it gets and keeps its undo.
 */
public final class TransactionalValueModel extends AbstractValueModel
{
    private final ValueModel subject;
    private final UndoTransaction transaction;

    public TransactionalValueModel(ValueModel subject, UndoTransaction transaction)
    {
        this.subject = subject;
        this.transaction = transaction;
        subject.addValueChangeListener(new ForwardingChangeListener(this));
    }

    public Object getValue()
    {
        return subject.getValue();
    }

    public void setValue(Object newValue)
    {
        transaction.addCommand(new SetValueCommand(subject, newValue));
    }
}
