/*
 * Moves a canvas object by an offset and keeps the inverse offset, so one instance alternates
 * between applying and reversing the move.
 */
package app.sketchpad.commands;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

public final class MoveCommand implements UndoCommand
{
	private final ICanvasObject object;
	private double dx;
	private double dy;

	public MoveCommand(ICanvasObject object, double dx, double dy)
	{
		if(!object.isDirectlyMovable())
		{
			throw new IllegalArgumentException("Object " + object + " is not DirectlyMovable");
		}	
		this.object = object;
		this.dx = dx;
		this.dy = dy;
	}

	public MoveCommand(ICanvasObject object, Vector2D delta)
	{
		this(object, delta.x, delta.y); 
	}
		
	public UndoCommand undo()
	{
		if(!object.isDirectlyMovable())
		{
			throw new IllegalArgumentException("Object " + object + " is not DirectlyMovable");
		}
		else if(!object.isValid())	
		{
			throw new IllegalArgumentException("Object " + object + " is not valid");
		}

		Vector2D delta = object.move(new Vector2D(dx, dy));
		// The next call moves by the negation of the vector move() returned, not of the one
		// requested; if move() returns (6, 0) for a request of (10, 0), the next call moves by
		// (-6, 0).
		dx = -delta.x;
		dy = -delta.y;
		return this;
	}

	public boolean containsTarget(Object target)
	{
		return object == target;
	}
}
