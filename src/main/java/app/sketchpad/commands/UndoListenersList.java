/*
 * Array-backed set of undo listeners compared by identity: duplicates are logged and ignored,
 * removal shifts later entries left, and every notify method calls listeners in the order they
 * were added.
 */
package app.sketchpad.commands;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class UndoListenersList
{
	private static final Log log = LogFactory.getLog(UndoListenersList.class);
	private UndoListener listeners[];
	private int actualSize;

	public UndoListenersList()
	{
		this(5);
	}

	/**
	 * The size is only the initial array length and must be positive.
	 */
	public UndoListenersList(int size)
	{
		if(size <=0)
		{	
			throw new IllegalArgumentException("size should be >0");
		}
		this.listeners = new UndoListener[size]; 
		this.actualSize = 0;
	}

	public void notifyTxCreated()
	{
		for(int i = 0; i < actualSize; i++)
		{	
			listeners[i].onTxCreated();
		}
	}
		
	public void notifyTxFinished()
	{
		for(int i = 0; i < actualSize; i++)
		{	
			listeners[i].onTxFinished();
		}	
	}
	
	public void notifyHistoryChanged()
	{
		for(int i = 0; i < actualSize; i++)
		{	
			listeners[i].onHistoryChanged();	
		}	
	}
	
	public void notifyRedoCleared()
	{
		for(int i = 0; i < actualSize; i++)
		{	
			listeners[i].onRedoCleared();	
		}	
	}
			
	public void addListener(UndoListener listener)
	{
		if(listener == null)
			throw new IllegalArgumentException("Listener can't be null!");
		for(int i = 0; i < actualSize; i++ )
		{
			UndoListener l = listeners[i];
			if(l == listener)
			{	
				log.warn("repeated add:"+l);
				return;
			}
		}
		ensureCapacity(actualSize+1);
		listeners[actualSize++] = listener;	
	}

	public boolean removeListener(UndoListener listener)
	{
		for(int i = 0; i < actualSize; i++ )
		{
			if(listeners[i] == listener)
			{
				remove(i);
				return true;
			}	
		}
		return false; 
	}
	
	public void clear()
	{
		// Nulls every slot, not just the used ones, and keeps the current array length.
		Arrays.fill(listeners, null);
		actualSize = 0;		
	}
	
	private void remove(int index)
	{
		// Number of entries after the removed one; e.g. removing index 1 of 4 moves two entries
		// down, then the freed last slot is cleared.
		int delta = actualSize - index - 1;
		if(delta > 0)
		{
			System.arraycopy(listeners, index + 1, listeners, index, delta);
		}
		--actualSize;
		listeners[actualSize] = null;
	}
	
	private void ensureCapacity(int size)
	{
		if(size > listeners.length)
		{
			// Grows to twice the needed size: a full array of 5 receives a sixth listener in a new
			// array of 12.
			UndoListener newListeners[] = new UndoListener[size*2];
			System.arraycopy(listeners, 0, newListeners, 0, actualSize);
			this.listeners = newListeners;  	
		}
	}

	public String toString()
	{
		return "UndoListenersList(" + actualSize + ")";
	}

	
}
