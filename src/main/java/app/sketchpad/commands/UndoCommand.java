/*
 * Contract: undo() applies a change and returns the command reversing it.
 */
package app.sketchpad.commands;

public interface UndoCommand
{
	public UndoCommand undo();

	public boolean containsTarget(Object target);
}
