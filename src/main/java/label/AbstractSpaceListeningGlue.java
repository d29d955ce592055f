/*
 * Binds a Label to its parent through ParentGlue and keeps the glue registered as a space listener
 * on the label's owner while it is attached. attach subscribes after the base attach, and detach
 * unsubscribes before the base detach. Only transformation changes invalidate the label; moves and
 * resizes are ignored.
 */
package label;

import sheet.ParentGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.SpaceListener;

import app.settings.NodeReader;
import app.settings.StorageException;

public abstract class AbstractSpaceListeningGlue extends ParentGlue<Label> implements LabelGlue, SpaceListener
{
	protected AbstractSpaceListeningGlue(String name)
	{
		super(name);
	}

	protected AbstractSpaceListeningGlue(NodeReader reader, String type) throws StorageException
	{
		super(reader, type);
	}

	public void attach(Label controlledObject)
	{
		super.attach(controlledObject);
		((Label)getControlledObject()).getOwner().addSpaceListener(this);
	}

	public void detach()
	{
		((Label)getControlledObject()).getOwner().removeSpaceListener(this);
		super.detach();
	}

	public void spaceMoved()
	{
	}

	public void spaceResized()
	{
	}

	public void transformationChanged()
	{
		invalidateControlled();		
	}

	/**
	 * Bridges the generic attach to the Label form. A non-Label argument throws
	 * ClassCastException.
	 */
	public void attach(ICanvasObject controlledObject)
	{
		attach((Label) controlledObject);
	}
}
