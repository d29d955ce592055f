/*
 * Stands in for a real SimpleTransaction: it keeps descriptions locally and asks the manager for a
 * non-lazy transaction on the first addCommand or beginNested. Until then it reports empty and
 * inactive and claims to belong to any manager. On commit the stored descriptions are copied into
 * the real transaction, which the manager then turns into a history entry.
 */
package app.sketchpad.commands;

import app.sketchpad.controller.Releasable;
import rus.sketchpad.helpers.Utils;

// Creates the real transaction in the manager only when the first command arrives.
final class LazyTransaction implements UndoTransaction
{
	private Releasable owner;
	private final Object creationTrace;
	private final UndoManager2 manager;
	private String doDescription;
	private String undoDescription;
	private UndoTransaction transaction;

	public LazyTransaction(UndoManager2 manager, Releasable owner, Object creationTrace)
	{
		super();
		this.doDescription = null;
		this.undoDescription = null;
		this.transaction = null;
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
	
	public void addCommand(UndoCommand cmd)
	{
		// Creating the real transaction may ask the owner of another active transaction to release
		// it, and throws if that owner refuses.
		ensureTransaction();
		transaction.addCommand(cmd);
	}

	public NestedTransaction beginNested()
	{
		ensureTransaction();
		return transaction.beginNested();
	}

	public void commit()
	{
		// Commits only when a real transaction holds at least one non-nested command; afterwards
		// the field is cleared so the next command starts a fresh transaction.
		if(!isEmpty())
		{
			transaction.setDescriptions(doDescription, undoDescription);
			transaction.commit();
			transaction = null;			
		}
	}
		
	public void commitWithDescription(String description)
	{
		if(!isEmpty())
		{
			setDescription(description);
			commit();
		}
	}

	public void rollback()
	{
		if(transaction != null)
		{
			transaction.rollback();
			transaction = null;
		}
	}

	public boolean containsTarget(Object target)
	{
		if(!isEmpty())
		{		
			return transaction.containsTarget(target);
		}
		return false;
	}

	public boolean isActive()
	{
		return transaction != null && transaction.isActive();
	}
	
	public boolean isEmpty()
	{
		return transaction == null || transaction.isEmpty();
	}

	public boolean isMergeable(UndoTransaction tx)
	{
		if(tx == this)
		{
			return true;
		}	
		else if(tx == transaction)
		{
			return true;
		}	
		else if(transaction==null)
		{
			return false;
		}	
		else if(tx == null)
		{
			return false;
		}	
		else
		{
			// Otherwise the other transaction decides against the wrapped one; two distinct
			// SimpleTransactions are never mergeable.
			return tx.isMergeable(transaction);
		}	
	}
	
	public boolean belongsTo(UndoManager2 manager2)
	{
		if(transaction != null)
		{
			return transaction.belongsTo(manager2);
		}
		return true;
	}

	private void ensureTransaction()
	{
		if(transaction == null)
		{
			transaction = manager.createTransaction(owner, false);
		}
	}

	/**
	 * Exposes the real transaction, null before the first command, so the manager can compare it
	 * with its active one.
	 */
	UndoTransaction getTransaction()
	{
		return transaction;
	}

	public String toString()
	{
		return "LazyTx(" + transaction + ")";
	}
}
