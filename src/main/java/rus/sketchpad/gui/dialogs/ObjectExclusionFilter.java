/*
 * Accepts a canvas object only when it is not the target itself, compared by identity, and does
 * not depend on the target.
 */
package rus.sketchpad.gui.dialogs;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;

public class ObjectExclusionFilter implements ObjectFilter
{
	
	private final ICanvasObject target;

	public ObjectExclusionFilter(ICanvasObject target)
	{
		this.target = target;
	}
	
	public boolean evaluate(ICanvasObject object)
	{
		return (object != target) && (!object.doesDependOn(target));		
	}

}
