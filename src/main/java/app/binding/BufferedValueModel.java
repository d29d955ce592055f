package app.binding;

import app.sketchpad.commands.SetWrappedValueCommand;
import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

/** Holds the set value until the trigger commits it to the subject (TRUE)
 *  or flushes it (FALSE). Each commit is recorded in the transaction;
 *  the old value is wrapped by the factory for undo.
 */
public final class BufferedValueModel extends AbstractValueModel
{
    private final ValueModel subject;
    private final UndoTransaction tx;
    private final ValueWrapperFactory factory;
    private final BufferedValueListener valueListener;

    private Object bufferedValue;
    private boolean buffering = false;

    public BufferedValueModel(ValueModel subject, ValueModel commitTrigger, UndoTransaction tx, ValueWrapperFactory factory)
    {
        this.subject = subject;
        this.tx = tx;
        this.factory = factory;
        valueListener = new BufferedValueListener(this);
        subject.addValueChangeListener(valueListener);
        commitTrigger.addValueChangeListener(new BufferedCommitListener(this));
    }

    public Object getValue()
    {
        return buffering ? bufferedValue : subject.getValue();
    }

    public void setValue(Object newValue)
    {
        ValueReadResult old = readValue();
        bufferedValue = newValue;
        buffering = true;
        if (old.readable && old.value == newValue)
            return;
        fireValueChange(old.value, newValue, true);
    }

    private ValueReadResult readValue()
    {
        try {
            return new ValueReadResult(getValue(), true);
        }
        catch (RuntimeException e) {
            return new ValueReadResult(null, false);
        }
    }

    boolean isBuffering()
    {
        return buffering;
    }

    void commit()
    {
        if (!buffering)
            return;
        buffering = false;
        Object oldValue = subject.getValue();
        valueListener.oldValue = bufferedValue;
        try {
            subject.setValue(bufferedValue);
        }
        finally {
            valueListener.oldValue = null;
        }
        tx.addCommand(new SetWrappedValueCommand(subject, factory, oldValue));
        bufferedValue = null;
    }

    void flush()
    {
        Object oldValue = getValue();
        buffering = false;
        bufferedValue = null;
        fireValueChange(oldValue, getValue(), true);
    }
}
