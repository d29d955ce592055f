package app.binding;

import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

/** Writes straight to the subject and records an undo command
 *  for each change in the transaction.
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
        Object oldValue = subject.getValue();
        subject.setValue(newValue);
        transaction.addCommand(new SetValueCommand(subject, oldValue));
    }
}
