/*
 * Swaps one entry of an object's parent list with a stored parent: undo() writes the stored parent
 * at the index and keeps the one it replaced, so the same instance toggles back and forth.
 */
package app.sketchpad.commands;

import rus.sketchpad.model.ICanvasObject;

public class SetParentCommand implements UndoCommand
{
	private final ICanvasObject target;
	private final int index;
	private ICanvasObject newParent;

	public SetParentCommand(ICanvasObject target, int index, ICanvasObject newParent)
	{
		super();
		this.target = target;
		this.index = index;
		this.newParent = newParent;
	}

	public UndoCommand undo()
	{
		ICanvasObject oldParent = (ICanvasObject)target.getParents().get(index);
		target.setParent(index, newParent);
		newParent = oldParent;
		return this;
	}

	public boolean containsTarget(Object target)
	{
		return this.target == target;
	}
}
