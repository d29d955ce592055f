/*
 * Records one real transaction of the manager: each added command is applied at once and only its
 * returned inverse is stored, with nested-transaction markers mixed into the same list. Commit
 * hands the transaction to the manager, which turns the stored inverses into a CompoundCommand for
 * the undo history; rollback runs the inverses newest first and tells the manager. After either,
 * the transaction is inactive and rejects further commands.
 */
package app.sketchpad.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.sketchpad.controller.Releasable;
import rus.sketchpad.helpers.Utils;

final class SimpleTransaction implements UndoTransaction
{
	private final Releasable owner;
	private final UndoManager2 manager;
	private final List commands;
	private String doDescription;
	private String undoDescription;
	private final Object creationTrace;
	private boolean active;

	protected SimpleTransaction(UndoManager2 manager, Releasable owner, Object creationTrace)
	{
		this.commands = new ArrayList();
		this.doDescription = null;
		this.undoDescription = null;
		this.active = true;
		this.manager = manager;
		this.owner = owner; 
		this.creationTrace = creationTrace;
	}

	public Releasable getOwner()
	{
		return owner;
	}

	public boolean setDescription(String description)
	{
		if(Utils.nullSafeEquals(description, doDescription) &&
		   Utils.nullSafeEquals(description, undoDescription))
		   return false;   
		doDescription = description;
		undoDescription = description;
		return true;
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
	
	public void addCommand(UndoCommand command)	
	{
		checkActive();
		// Calling undo() performs the command; the stored result is what reverses it later.
		commands.add(command.undo());
	}

	public NestedTransaction beginNested()
	{	
		checkActive();
		NestedTransactionImpl nested = new NestedTransactionImpl(this, this);
		commands.add(nested);
		return nested;
	}

	public void commit()
	{
		if(!active)
		{
			return;
		}
		// The flag is cleared before notifying the manager, so a second commit or rollback does
		// nothing and toCompoundCommand runs on an already closed transaction.
		active = false;
		manager.commitTransaction(this);
	}

	public void commitWithDescription(String description)
	{
		// Sets the description even when the transaction is already closed; commit then does
		// nothing.
		setDescription(description);
		commit();
	
	}
	
	public void rollback()
	{
		if(!active)
		{
			return;
		}
		active = false;
		// Starts at the end so later changes are reversed first; each entry is removed as it is
		// handled, leaving the list empty.
		ListIterator iter = commands.listIterator(commands.size());
		while(iter.hasPrevious())
		{
			Object item = iter.previous();
			if(item instanceof NestedTransactionImpl)
			{
				((NestedTransactionImpl)item).deactivate();
			}
			else
			{
				UndoCommand cmd = (UndoCommand)item;
				cmd.undo();
			}
			iter.remove();
		}
		manager.rollbackTransaction(this);
	}

	public boolean containsTarget(Object target)
	{
		for(Iterator iter = commands.iterator(); iter.hasNext(); )
		{
			Object item = iter.next();
			if(item instanceof UndoCommand)
			{
				UndoCommand cmd = (UndoCommand)item;
				if(cmd.containsTarget(target))
				{
					return true;		
				}
			}	
		}
		return false;
	}

	public boolean isActive()
	{
		return active;    
	}

	/**
	 * A list holding only nested markers counts as empty, since no change was applied.
	 */
	public boolean isEmpty()
	{
		if(commands.isEmpty())
		{
			return true;
		}
		for(Iterator iter = commands.iterator(); iter.hasNext(); )
		{
			if(!(iter.next() instanceof NestedTransaction))
			{
				return false;		
			}
		}
		return true;
	}

	public boolean isMergeable(UndoTransaction tx)
	{
		if(tx == this)
		{	
			return true; 
		}	
		// Two distinct SimpleTransactions never merge; other kinds, such as LazyTransaction,
		// decide by comparing against this one.
		if(tx instanceof SimpleTransaction)
		{
			return false;
		}
		return tx.isMergeable(this);
	}
	
	public boolean belongsTo(UndoManager2 manager2)
	{
		return manager2 == manager;
	}

	private void checkActive()
	{
		if(!active)
		{
			throw new  IllegalStateException("Can't operate on closed transaction");
		}
	}

	protected CompoundCommand toCompoundCommand()
	{
		// Markers are closed and dropped here, so the compound holds only the stored inverses in
		// their recorded order.
		CompoundCommand result = new CompoundCommand(commands.size());
		for(Iterator iter = commands.iterator(); iter.hasNext(); )
		{
			Object item = iter.next();
			if(item instanceof NestedTransactionImpl)
			{
				((NestedTransactionImpl)item).deactivate();
			}
			else
			{	
				UndoCommand cmd = (UndoCommand)item;
				result.addCommand(cmd);
			}	
		}
		result.setDescriptions(doDescription, undoDescription);
		return result;
	}
	
	protected Object getCreationTrace()
	{
		return creationTrace;
	}

	public String toString()
	{
		return "ShortTx(" + manager + ":" + owner + ")";
	}
}
