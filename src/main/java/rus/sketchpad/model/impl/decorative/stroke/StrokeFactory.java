/*
 * Registers the stroke-related type names and a stroke painter with the base factory. It rebuilds
 * stroke objects, glues and templates from stored nodes by branching on the node's "type"
 * attribute. getController builds a StrokeHitTester for an object, which must be a StrokeObject.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.AbstractCanvasObjectFactory;

import java.util.HashSet;
import java.util.Set;

import app.paint.StrokePainter;
import app.sketchpad.tool.StrokeHitTester;

import rus.sketchpad.model.ICanvasObject;

import app.settings.NodeReader;
import app.settings.StorageException;

public class StrokeFactory extends AbstractCanvasObjectFactory
{
	public StrokeFactory()
	{
		super(TYPES, "Stroke", "component-stroke", new StrokePainter());
	}

	public StrokeHitTester getController(ICanvasObject object)
	{
		return new StrokeHitTester(this, (StrokeObject) object);
	}

	/**
	 * An unknown type attribute ends loading with IllegalArgumentException rather than
	 * StorageException.
	 */
	public Object load(NodeReader reader) throws StorageException
	{
		final String type = reader.getAttribute("type");
		if ("stroke".equals(type))
		{
			return new StrokeObject(this, reader);
		}
		if ("stroke-glue:line-segment".equals(type))
		{
			return new StrokeGlue(reader);
		}
		if ("stroke-template".equals(type))
		{
			return new StrokeTemplate(reader);
		}
		throw new IllegalArgumentException("Unknown type '" + type + "'");
	}

	private static final Set TYPES = new HashSet(10);
	
	static
	{
		TYPES.add("stroke");
		TYPES.add("stroke-glue:line-segment");
		TYPES.add("component-stroke");
		TYPES.add("stroke-template");
	}
}
