/*
 * Canvas object that decorates a parametric curve with stroke marks. It stores the variant, the
 * number of strokes, their spacing (step) and their length, and each setter calls invalidate after
 * changing its field. The curve is not stored here: it is read from the attached StrokeGlue's
 * first parent. The origin location is supplied by that glue and is not persisted.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.AbstractCanvasObject;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/stroke/StrokeObject.xml")
public class StrokeObject extends AbstractCanvasObject
{
	public StrokeObject
	(StrokeFactory factory, String name, CurveStyle style,
		EditableItem editor, StrokeVariant variant, int strokes)
	{
		super(factory, "stroke", "Stroke", name, style, editor);

		this.variant = variant;
		this.strokesCount = strokes;
	}

	/**
	 * Only stroke-variant is given a fallback (STRAIGHT); strokes, step and stroke-length are read
	 * with getInt and no default.
	 */
	public StrokeObject(StrokeFactory factory, NodeReader reader)
			throws StorageException
	{
		super(factory, "stroke", "Stroke", reader);
		this.variant = (StrokeVariant) reader.getChild("stroke-variant").getObjectOr(
				StrokeVariant.STRAIGHT);
		this.strokesCount = reader.getChild("strokes").getInt();
		this.step = reader.getChild("step").getInt();
		this.strokeLength = reader.getChild("stroke-length").getInt();
	}

	@Override
	public void save(NodeWriter writer)
			throws StorageException
	{
		super.save(writer);
		writer.openChild("stroke-variant").put(variant);
		writer.openChild("strokes").putInt(strokesCount);
		writer.openChild("step").putInt(step);
		writer.openChild("stroke-length").putInt(strokeLength);
	}

	public StrokeVariant getStrokeVariant()
	{
		return variant;
	}

	public void setStrokeVariant(StrokeVariant variant)
	{
		this.variant = variant;
		this.invalidate();
	}

	public int getStrokesCount()
	{
		return strokesCount;
	}

	/**
	 * The check uses the current variant, so a new variant must be set before a larger count; with
	 * both variants at 5, a count of 6 throws. Negative counts are not rejected.
	 */
	public void setStrokesCount(int strokesCount)
	{
		if (strokesCount > variant.getMaxStrokes())
		{
			throw new IllegalArgumentException("Stroke " + variant +
					" can't be repeated " + strokesCount + " times!");
		}

		this.strokesCount = strokesCount;
		this.invalidate();
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
		invalidate();
	}

	public int getStrokeLength()
	{
		return strokeLength;
	}

	public void setStrokeLength(int length)
	{
		this.strokeLength = length;
		this.invalidate();
	}

	/**
	 * Cycles through 0..max: with max 5, count 5 gives (5+1)%6 = 0 and count 2 gives 3.
	 */
	public int nextStrokesCount()
	{
		return (strokesCount + 1) % (1 + variant.getMaxStrokes());
	}

	/**
	 * Requires getGlue to return a StrokeGlue with its parent set.
	 */
	public IParametricCurveObject getDecoratedCurve()
	{
		return (IParametricCurveObject) ((StrokeGlue) getGlue()).getParents().get(0);
	}

	public double getOriginLocation()
	{
		return originLocation;
	}

	public void setOriginLocation(double location)
	{
		this.originLocation = location;
		invalidate();
	}

	@Override
	public Visibility getVisibility()
	{
		// Visibility.min caps the stroke's visibility at that of the curve it decorates.
		Visibility curveVisibility = getDecoratedCurve().getVisibility();

		return Visibility.min(super.getVisibility(), curveVisibility);
	}

	private StrokeVariant variant;

	private int strokesCount;

	/**
	 * The constructor that takes explicit settings sets neither step nor strokeLength, so both
	 * start at 4 there.
	 */
	private int step = 4;

	private int strokeLength = 4;

	private transient double originLocation;
}
