/*
 * Pairs a canvas object with the frame it is added to or removed from, so add and remove commands
 * can replay membership changes.
 */
package app.sketchpad.commands;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

class FrameObjectRef
{
	private final IFrame frame;
	private final ICanvasObject object;

	public FrameObjectRef(ICanvasObject object)
	{
		super();
		// The frame is taken from the object's owner at construction time; an object with no owner
		// is refused.
		this.frame = object.getOwner();
		if(frame == null)
		{	
			throw new NullPointerException("Owner can't be null"); 
		}	
		this.object = object;
	}

	public FrameObjectRef(IFrame frame, ICanvasObject object)
	{
		super();
		this.frame = frame;
		this.object = object;
	}
	
	public ICanvasObject getObject()
	{
		return object;
	}

	public void addToFrame()
	{
		frame.addObject(object);
	}

	public void remove()
	{
		frame.removeObject(object);
	}

	public String toString()
	{
		return object.getUid() + "[" + frame.getTitle() + "]";
	}
}
