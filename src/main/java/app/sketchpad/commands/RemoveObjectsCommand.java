/*
 * Takes canvas objects out of their owning frames as an undoable step; undo() removes each one,
 * reverses the list in place and returns an AddObjectsCommand that puts them back in the opposite
 * order.
 */
package app.sketchpad.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

public class RemoveObjectsCommand implements UndoCommand
{
	private List objects;
	
	public RemoveObjectsCommand(ICanvasObject object)
	{
		objects =  Collections.singletonList( new FrameObjectRef(object));
	}

	public RemoveObjectsCommand(Collection objects)
	{
		if(objects.isEmpty())
			throw new IllegalArgumentException("objects is empty");
		this.objects = new ArrayList(objects.size());
		for(Iterator iter = objects.iterator(); iter.hasNext(); )
		{
			ICanvasObject object = (ICanvasObject)iter.next();
			this.objects.add(new FrameObjectRef(object));
		}
	}

	/**
	 * Keeps the given list of FrameObjectRef entries without copying; AddObjectsCommand.undo()
	 * passes its own list here.
	 */
	RemoveObjectsCommand(List objects)
	{
		this.objects =  objects;
	}

	public UndoCommand undo()
	{
		for(Iterator iter = objects.iterator(); iter.hasNext(); )
		{
			FrameObjectRef obj = (FrameObjectRef)iter.next();
			obj.remove();
		}
		Collections.reverse(objects);
		// The argument is declared List, so Java picks the package constructor taking
		// FrameObjectRef entries, not the public Collection one.
		return new AddObjectsCommand(objects);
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
