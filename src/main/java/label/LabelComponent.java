/*
 * Factory for the label family of types. It registers the three type ids it handles, supplies a
 * LabelPainter, creates a LabelController for a given label, and rebuilds stored objects by
 * dispatching on the reader's type attribute to Label, LabelStyle or LabelTemplate.
 */
package label;

import sheet.AbstractCanvasObjectFactory;

import paint.LabelPainter;
import app.sketchpad.tool.LabelController;
import app.settings.NodeReader;
import app.settings.StorageException;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.styles.LabelStyle;

public final class LabelComponent extends AbstractCanvasObjectFactory
{

	/**
	 * Shared by every instance. The "label-template" id matches LabelTemplate.TYPE_ID.
	 */
	private static final Set typeIds;

	static
	{
		typeIds = new HashSet(10);
		typeIds.add("label");
		typeIds.add("label-style");
		typeIds.add("label-template");
	}

	public LabelComponent()
	{
		super(typeIds, "Label", "component-label", new LabelPainter());
	}

	public LabelController getController(ICanvasObject co)
	{
		return new LabelController(this, (Label) co);
	}

	public Object load(NodeReader reader) throws StorageException
	{
		Object result;
		final String type = reader.getAttribute("type");
		if ("label".equals(type))
		{
			result = new Label(this, reader);
		}
		else if ("label-style".equals(type))
		{
			result = new LabelStyle(reader);
		}
		else if ("label-template".equals(type))
		{
			result = new LabelTemplate(reader);
		}
		else
		{
			// An unknown or absent type attribute fails with StorageException.
			throw new StorageException("Can't load object of type:" + type);
		}
		return result;
	}
}
