/*
 * Puts canvas objects into frames as one undoable step: each object is paired with a target frame
 * in a FrameObjectRef. undo() adds them all, then hands the reversed list to a
 * RemoveObjectsCommand that takes them out again in the opposite order.
 */
package app.sketchpad.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

public class AddObjectsCommand implements UndoCommand
{
	private List objects;

	public AddObjectsCommand(IFrame frame, ICanvasObject object)
	{
		this.objects = Collections.singletonList( new FrameObjectRef(frame, object));
	}
	
	public AddObjectsCommand(IFrame frame, List objects)
	{
		if(objects.isEmpty())
			throw new IllegalArgumentException("objects is empty");
		this.objects = new ArrayList(objects.size());
		for(Iterator iter = objects.iterator(); iter.hasNext(); )
		{
			ICanvasObject object = (ICanvasObject)iter.next();
			this.objects.add(new FrameObjectRef(frame, object));
		}
	}

	/**
	 * Takes ready FrameObjectRef entries, as passed back by RemoveObjectsCommand, and copies them
	 * into a new list, so reversing here does not reorder the caller's list.
	 */
	AddObjectsCommand(List objects)
	{
		if(objects.isEmpty())
			throw new IllegalArgumentException("objects is empty");
		this.objects = new ArrayList(objects);
	}

	public UndoCommand undo()
	{
		for(Iterator iter = objects.iterator(); iter.hasNext(); )
		{
			FrameObjectRef obj = (FrameObjectRef)iter.next();
			obj.addToFrame();
		}
		// Added a then b, so after this reversal removal goes b then a; the returned command keeps
		// this same list.
		Collections.reverse(objects);
		if(objects.isEmpty())
			throw new IllegalArgumentException("objects is empty");
		return new RemoveObjectsCommand(objects);
	}

	public boolean containsTarget(Object target)
	{
		for(Iterator iter = objects.iterator(); iter.hasNext(); )
		{
			FrameObjectRef obj = (FrameObjectRef)iter.next();
			if(obj.getObject() == target)
				return true;
		}
		return false;
	}
}
