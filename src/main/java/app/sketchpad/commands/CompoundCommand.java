/*
 * Groups the commands of one committed transaction into a single history entry that flips between
 * the done and undone states on each undo(), and gives a description for the current state.
 */
package app.sketchpad.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rus.sketchpad.helpers.Utils;

final class CompoundCommand implements Describable, UndoCommand
{
	private final List commands;
	private String doDescription;
	private String undoDescription;
	private boolean done;

	protected CompoundCommand()
	{
		this.commands = new ArrayList();
		this.doDescription = null;
		this.undoDescription = null;
		this.done = true;
	}

	protected CompoundCommand(int capacity)
	{
		this.commands = new ArrayList();
		this.doDescription = null;
		this.undoDescription = null;
		this.done = true;
	}
	
	public boolean setDescriptions(String doDescription, String undoDescription)
	{
		if(Utils.nullSafeEquals(doDescription, this.doDescription) &&
		   Utils.nullSafeEquals(undoDescription, this.undoDescription))	
		{
			return false;
		}
		this.doDescription = doDescription;
		this.undoDescription = undoDescription;
		return true;
	}
		
	public String getDescription()
	{
		// When no description is set for the current state, it falls back to a progress text built
		// from the command count and the first command.
		String result = done ? doDescription : undoDescription;
		if(result != null)
		{	
			return result;
		}
		result = "in process:" + size() + " actions (" + commands.get(0) + "...)" ;
		return result;
	}
	
	public void addCommand(UndoCommand cmd)
	{
		commands.add(cmd);
	}

	public int size()
	{
		return commands.size();
	}
	
	public UndoCommand undo()
	{
		// Reversing before running keeps the order right: stored inverses [A', B'] run as B', A'
		// and are replaced by their own inverses, giving [B, A]; the next call reverses to [A, B]
		// and runs A then B.
		Collections.reverse(commands);	
		for(ListIterator iter = commands.listIterator(); iter.hasNext(); )
		{
			UndoCommand cmd = (UndoCommand)iter.next();
			iter.set(cmd.undo());
		}
		done = !done;
		return this;
	}

	public boolean containsTarget(Object target)
	{
		for(Iterator iter = commands.iterator(); iter.hasNext(); )
		{
			UndoCommand cmd = (UndoCommand)iter.next();
			if(cmd.containsTarget(target))
			{
				return true;		
			}	
		}
		return false;
	}
}
