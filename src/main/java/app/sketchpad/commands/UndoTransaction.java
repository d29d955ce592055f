/*
 * Common face of real and lazy transactions: commands are added while active, then the group is
 * committed to history or rolled back; isMergeable tells whether two handles are the same
 * transaction or one wraps the other.
 */
package app.sketchpad.commands;

import app.sketchpad.controller.Releasable;

public interface UndoTransaction
{
	public boolean isActive();

	public boolean isEmpty();

	public Releasable getOwner();

	public boolean setDescription(String description);

	public boolean setDescriptions(String doDescription, String undoDescription);
	
	public void addCommand(UndoCommand cmd);

	public NestedTransaction beginNested();

	public void commit();

	public void commitWithDescription(String description);
		
	public void rollback();

	public boolean containsTarget(Object target);

	public boolean isMergeable(UndoTransaction other);

	public boolean belongsTo(UndoManager2 mgr);
}
