/*
 * Writes a value through a ValueModel, either given or built from a bean and property name; undo()
 * reads the current value, writes the stored one and returns a new command that restores what was
 * read.
 */
package app.sketchpad.commands;

import app.binding.BeanPropertyAccessor;
import app.binding.ConstantResolver;
import com.jgoodies.binding.value.ValueModel;

public class SetValueCommand implements UndoCommand
{
	private final ValueModel subject;
	private final Object value;

	public SetValueCommand(Object target, String propertyName, Object value)
	{
		this.subject = new BeanPropertyAccessor(new ConstantResolver(target), propertyName);
		this.value = value;
	}

	public SetValueCommand(ValueModel subject, Object value)
	{
		super();
		this.subject = subject;
		this.value = value;
	}

	public UndoCommand undo()
	{
		try
		{
			Object oldValue = subject.getValue();
			subject.setValue(value);
			return new SetValueCommand(subject, oldValue);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error in set property command", e);  
		}
	}

	/**
	 * Never matches a target, so transaction target checks ignore property changes.
	 */
	public boolean containsTarget(Object target)
	{
		return false;
	}
}
