/*
 * Bounded undo/redo storage kept in an array one slot larger than the capacity, so top == bottom
 * can only mean empty; top is the next free slot and bottom is the oldest entry.
 */
package app.sketchpad.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Ring buffer of commands; when full, pushing drops the oldest entry.
final class CommandStack
{	
	private final UndoCommand[] elements;
	private int top = 0;
	private int bottom = 0;
	public CommandStack(int capacity)
	{
		super();
		this.elements = new UndoCommand[capacity + 1];
	}

	public List toList()
	{
		List result = new ArrayList(size());
		// Walks from oldest to newest, wrapping past the array end, then reverses so the newest
		// comes first; e.g. capacity 2 after pushing a, b, c holds b, c and returns [c, b].
		int index = bottom;
		while(index != top)
		{	
			if(index == elements.length)
			{
				index = -1;
			}
			else
			{	
				result.add(elements[index]);
			}
			++index;
		}	
		Collections.reverse(result);
		return result;
	}
	
	public int size()
	{
		if(top >= bottom)
		{
			return top - bottom; 
		}
		else
		{
			return top - bottom + elements.length;
		}	
	}

	public boolean clear()
	{
		if(!empty())
		{
			Arrays.fill(elements, null);
			top = 0;
			bottom = 0;
			return true;
		}	
		return false;		
	}
	
	public void push(UndoCommand cmd)
	{
		elements[top] = cmd;
		advanceTop();		
	}

	
	public UndoCommand pop()
	{
		decrementTop();
		return elements[top];
	}	
	
	public boolean empty()
	{
		return top == bottom;
	}
	
	private void advanceTop()
	{ 
		top = (top+1)%elements.length; 
		// Top meeting bottom means the buffer overflowed, so moving bottom drops the oldest entry.
		if(top == bottom)
			bottom = (bottom+1)%elements.length; 
	}
	
	private void decrementTop()
	{
		if(empty())
		throw new ArrayIndexOutOfBoundsException("Stack is empty");
		top--; 
		if(top < 0)
			top += elements.length;
	}
}
