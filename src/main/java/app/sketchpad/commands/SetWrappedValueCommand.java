/*
 * Works like a property set, but the factory wraps the value at construction and getObject()
 * unwraps it when written; undo() returns a new command wrapping the value it replaced.
 */
package app.sketchpad.commands;

import app.binding.BeanTarget;
import app.binding.ValueWrapperFactory;
import com.jgoodies.binding.value.ValueModel;

public class SetWrappedValueCommand implements UndoCommand
{
	private final ValueModel subject;
	private final BeanTarget resolver;
	private final ValueWrapperFactory factory;
	
	public SetWrappedValueCommand(ValueModel subject, ValueWrapperFactory factory, Object value)
	{
		super();
		this.subject = subject;
		if(!factory.canWrap(value))
		{
			throw new IllegalArgumentException("Given factory ('"+factory+"') can wrap object '"+value+"'");
		}	
		this.resolver = factory.wrap(value);		
		this.factory = factory;
	}

	public UndoCommand undo()
	{
		try
		{
			Object oldValue = subject.getValue();
			subject.setValue(resolver.getObject());
			// If the factory cannot wrap the replaced value, the constructor's
			// IllegalArgumentException surfaces wrapped in a RuntimeException.
			return new SetWrappedValueCommand(subject, factory, oldValue);
		}
		catch (Exception e)
		{
			throw new RuntimeException("Error in set property command", e);  
		}
	}

	public boolean containsTarget(Object target)
	{
		return false;
	}
}
