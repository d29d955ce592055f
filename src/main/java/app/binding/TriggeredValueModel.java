/*
 * Buffers values written to it and passes them to the subject only on commit, while flush drops
 * them. The model listens to both the subject and the trigger. commit, flush and isBuffering are
 * package-level, and BufferedValueModel wraps commit.
 */
package app.binding;

import com.jgoodies.binding.value.ValueModel;

/** Holds the set value until the trigger commits it to the subject (TRUE)
 *  or flushes it (FALSE).
 */
public class TriggeredValueModel extends AbstractValueModel
{
    protected final ValueModel subject;
    private final TriggerValueListener valueListener;

    private Object bufferedValue;
    private boolean buffering = false;

    public TriggeredValueModel(ValueModel subject, ValueModel trigger)
    {
        this.subject = subject;
        valueListener = new TriggerValueListener(this);
        subject.addValueChangeListener(valueListener);
        trigger.addValueChangeListener(new CommitTriggerListener(this));
    }

    public Object getValue()
    {
        return buffering ? bufferedValue : subject.getValue();
    }

    public void setValue(Object newValue)
    {
        // The old value is read before the buffer changes. If reading throws, the equality
        // shortcut is skipped and the change is fired with null as the old value.
        ValueProbeResult old = readValue();
        bufferedValue = newValue;
        buffering = true;
        // Reference comparison: setting the same object again fires nothing, though buffering
        // still starts.
        if (old.readable && old.value == newValue)
            return;
        fireValueChange(old.value, newValue, true);
    }

    private ValueProbeResult readValue()
    {
        try {
            return new ValueProbeResult(getValue(), true);
        }
        catch (RuntimeException e) {
            return new ValueProbeResult(null, false);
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
        // Buffering is cleared before the write, so during subject.setValue getValue already
        // returns the subject's value. valueListener.oldValue is set only for the length of that
        // call and reset in finally, even if the call throws.
        buffering = false;
        valueListener.oldValue = bufferedValue;
        try {
            subject.setValue(bufferedValue);
        }
        finally {
            valueListener.oldValue = null;
        }
        bufferedValue = null;
    }

    void flush()
    {
        // The old value is taken while still buffering, so the event runs from the buffered value
        // to the subject's value.
        Object oldValue = getValue();
        buffering = false;
        bufferedValue = null;
        fireValueChange(oldValue, getValue(), true);
    }
}
