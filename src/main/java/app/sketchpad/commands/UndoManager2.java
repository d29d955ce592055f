/*
 * Central undo/redo coordinator: it hands out lazy or real transactions, allows at most one real
 * transaction at a time, and on commit pushes that transaction's CompoundCommand onto a bounded
 * undo stack while clearing redo. Undo and redo pop a command from one stack, run it, and push the
 * returned inverse onto the other. Registered listeners hear of transaction start and end, history
 * changes and redo clearing.
 */
package app.sketchpad.commands;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.sketchpad.controller.Releasable;
import rus.sketchpad.helpers.Diagnostics;


public final class UndoManager2
{
	private static final Log log = LogFactory.getLog(UndoManager2.class);
	private final CommandStack undoHistory;
	private final CommandStack redoHistory;
	
	private SimpleTransaction activeTransaction;
	private final UndoListenersList listeners;
	/**
	 * Shared owner for transactions begun without one; it always refuses release, so a new
	 * transaction can never take over its transaction.
	 */
	private static final Releasable unknownOwner = new UnknownOwner(); 
	
	public UndoManager2(int size)
	{
		super();
		this.activeTransaction = null;
		this.undoHistory = new CommandStack(size);
		this.redoHistory = new CommandStack(size);
		this.listeners =  new UndoListenersList(10);
	}

	public List getUndoHistory()
	{
		return undoHistory.toList();
	}
	
	public List getRedoHistory()
	{
		return redoHistory.toList();
	}

	
	/**
	 * Returns a LazyTransaction, so no real transaction is opened until the first command.
	 */
	public UndoTransaction beginTransaction()
	{
		return createTransaction(unknownOwner, true);
	}

	public UndoTransaction beginOwnedTransaction(Releasable owner)
	{
		return createTransaction(owner, true);
	}

	public UndoTransaction beginUnownedTransaction(boolean lazy)
	{
		return createTransaction(unknownOwner, lazy);
	}

	public UndoTransaction createTransaction(Releasable owner, boolean lazy)
	{
		if(owner == null)
		{	
			throw new NullPointerException("owner can't be null");
		}
		if(lazy)
		{
			// Each transaction keeps an exception made here as a record of where it was created,
			// shown in later error messages.
			return new LazyTransaction(this, owner, new Exception());
		}	
		else
		{	
			// Only one real transaction may be open; its owner is asked to give it up first.
			if(activeTransaction != null)
			{
				Releasable oldOwner = activeTransaction.getOwner();
				if(!oldOwner.release())
				{
					throw new IllegalStateException("" +
						"Only one active transaction can exist in time, "
						+ "but current tx "	+ describeTrace(activeTransaction) + " does not released");
				}
				activeTransaction = null;
			}
			activeTransaction = new SimpleTransaction(this, owner, new Exception());
			listeners.notifyTxCreated();
			log.debug("tx created");
			return activeTransaction;
		}
	}

	protected void commitTransaction(UndoTransaction tx)
	{
		if(activeTransaction == null)
		{
			throw new IllegalStateException("No active transaction to commit!");
		}	
		if(activeTransaction != tx)
		{
			throw new IllegalStateException("Only current tx may be commited!\n" 
				+ "Active tx " + describeTrace(activeTransaction));
		}	
		// Converting closes the nested markers; the push drops the oldest entry once the stack is
		// full.
		UndoCommand cmd = activeTransaction.toCompoundCommand();
		undoHistory.push(cmd);
		activeTransaction = null;
		log.debug("tx commited");
		listeners.notifyTxFinished();
		// A new change invalidates redo, so redo is cleared and announced only when it held
		// something.
		if(!redoHistory.empty())
		{
			redoHistory.clear();
			listeners.notifyRedoCleared();
		}	
		listeners.notifyHistoryChanged();
	}
	
	protected void rollbackTransaction(UndoTransaction tx)
	{
		if(activeTransaction == null)
		{
			throw new IllegalStateException("No active transaction to rollback");
		}	
		if(activeTransaction != tx)
		{
			throw new IllegalStateException("Only current tx may be rolled back!\n"
				+"Active tx " + describeTrace(activeTransaction));
		}	
		activeTransaction = null;
		log.debug("tx rolled back");
		listeners.notifyTxFinished();
	}

	public UndoTransaction getActiveTransaction()
	{
		return activeTransaction;
	}

	public boolean hasActiveTransaction()
	{
		return activeTransaction != null;
	}

	public void releaseOwner(UndoTransaction released)
	{
		UndoTransaction tx = released;
		if(released instanceof LazyTransaction)
		{
			tx = ((LazyTransaction)released).getTransaction();
		}
		// Another real transaction blocks this one: its owner must release it, and release is
		// expected to commit or roll back so that activeTransaction becomes null.
		if(activeTransaction != null && activeTransaction != tx)
		{
			Releasable owner = activeTransaction.getOwner();
			if(!owner.release())
			{
				throw new IllegalStateException("" 
					+"Owner " + owner + " do not allow no release transaction");
			}
			if(activeTransaction != null)
			{
				throw new IllegalStateException("" 
					+"Owner " + owner + " is released, but transaction is not released");
			}
		}
	}
	
	// Drops the transaction if it is the active one (its changes are rolled back).
	public void removeTransaction(UndoTransaction removed)
	{
		UndoTransaction tx = removed;
		if(removed instanceof LazyTransaction)
		{
			tx = ((LazyTransaction)removed).getTransaction();
		}
		if(tx != null && activeTransaction == tx)
		{
			activeTransaction.rollback();
		}
	}

	public void assertCurrent(UndoTransaction tx)
	{
		if(hasActiveTransaction())
		{
			// With a real transaction open, the given one must be mergeable with it, such as that
			// same transaction or a lazy one wrapping it.
			if(tx == null || !tx.isMergeable(activeTransaction))
			{
				throw new AssertionError("" 
					+"Current Tx(" + tx + ") is not the same as active("
					+ activeTransaction + ")! ");
			}
		}
		else
		{
			if(tx != null && tx.isActive())
			{
    			throw new AssertionError("" 
					+"Current Tx(" + tx + ") is active, but active Tx is null! ");
			}
		}
	}

	
	
	public boolean canUndo(int depth)
	{
		// Depth 0 always passes; popping more than size() entries throws from CommandStack.
		return undoHistory.size() >= depth;
	}	
		
	public void undo(int depth)
	{
		if(depth==0)
		{
			throw new IllegalStateException("Depth can't be 0");	
		}
		if(hasActiveTransaction())
		{
			throw new IllegalStateException("Can't undo when active tx exists\nActive tx " 
				+ describeTrace(activeTransaction));
		}
		// Each step runs the popped command, which reverses its change, and keeps the returned
		// inverse for redo; a negative depth runs no step but still notifies.
		for(int i = 0; i < depth; i++)
		{
			UndoCommand cmd = undoHistory.pop();	
			UndoCommand nextCmd = cmd.undo();
			redoHistory.push(nextCmd);
		}	
		listeners.notifyHistoryChanged();
		listeners.notifyRedoCleared();
	}

	public boolean canRedo(int depth)
	{
		return redoHistory.size() >= depth;
	}	
	
	public void redo(int depth)
	{
		if(depth==0)
		{
			throw new IllegalStateException("Depth can't be 0");	
		}
		if(hasActiveTransaction())
		{
			throw new IllegalStateException("Can't redo when active tx exists\nActive tx " 
				+ describeTrace(activeTransaction));
		}
		// Mirrors undo: the popped command reapplies the change and its inverse goes back onto the
		// undo stack.
		for(int i = 0; i < depth; i++)
		{	
			UndoCommand cmd = redoHistory.pop();
			UndoCommand nextCmd = cmd.undo();
			undoHistory.push(nextCmd);
		}	
		listeners.notifyHistoryChanged();
		listeners.notifyRedoCleared();
	}

	
	public void destroy()
	{
		if(activeTransaction != null)
		{
			Releasable owner = activeTransaction.getOwner();
			try
			{
				// A refused or failing release is only logged; then any still-active transaction
				// is rolled back before both stacks and the listeners are cleared.
				if(!owner.release())
				{
					log.warn("active Tx owner '" + owner + "' do not release'd");
				}
			}
			catch(Throwable e)
			{
				log.error(e);
			}
			
			if(activeTransaction != null)
			{
				activeTransaction.rollback();
			}
			activeTransaction = null;
		}
		undoHistory.clear();
		redoHistory.clear();
		listeners.clear();
	}

		public void addListener(UndoListener listener)
		{
			listeners.addListener(listener);
		}
	
	
		public void removeListener(UndoListener listener)
		{
			listeners.removeListener(listener);
		}

	private String describeTrace(SimpleTransaction simpleTransaction)
	{
		// The creation trace is the exception stored when the transaction was built.
		Throwable trace = (Throwable)simpleTransaction.getCreationTrace();
		return "created by:\n"
			+ Diagnostics.formatTrace(trace,7);
	}

	protected void finalize() throws Throwable
	{
		log.debug("finalized:" + this);
	}


}
