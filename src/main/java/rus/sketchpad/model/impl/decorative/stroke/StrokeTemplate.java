/*
 * Holds preset stroke settings (step, stroke length, variant and count) that are stored with a
 * template and copied onto a new StrokeObject by setup. The setters change only the template. A
 * stroke receives the values only when setup runs, and later changes to the template do not reach
 * strokes already set up.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/stroke/stroke-template.xml")
public class StrokeTemplate extends CanvasObjectTemplate
{
	/**
	 * strokesCount is not a parameter here, so it stays 0 until setStrokesCount is called.
	 */
	public StrokeTemplate
	(CurveStyle style, EditableItem editor,
		int step, int strokeLength, StrokeVariant variant)
	{
		super(style, editor);

		this.step = step;
		this.strokeLength = strokeLength;
		this.variant = variant;
	}

	/**
	 * The fallbacks differ from StrokeObject's field defaults: step 3 and length 7 here, 4 and 4
	 * there.
	 */
	public StrokeTemplate(NodeReader reader) throws StorageException
	{
		super(reader);
		
		step = reader.getChild("step").getInt(3);
		strokeLength = reader.getChild("strokes-length").getInt(7);
		variant = (StrokeVariant) reader.getChild("stroke-variant").getObjectOr(StrokeVariant.STRAIGHT);
		strokesCount = reader.getChild("strokes-count").getInt(1);
	}

	public String getTypeID()
	{
		return TYPE_ID;
	}

	@Override
	public void setup(ICanvasObject object)
	{
		super.setup(object);

		StrokeObject stroke = (StrokeObject) object;

		// Step, length and variant are applied before the count, because setStrokesCount checks
		// against the stroke's current variant; a count above that variant's maximum throws
		// IllegalArgumentException from setup.
		stroke.setStep(step);
		stroke.setStrokeLength(strokeLength);
		stroke.setStrokeVariant(variant);
		stroke.setStrokesCount(strokesCount);
	}

	public int getStrokesCount()
	{
		return strokesCount;
	}

	public void setStrokesCount(int strokesCount)
	{
		this.strokesCount = strokesCount;
	}

	public int getStep()
	{
		return step;
	}

	public void setStep(int step)
	{
		this.step = step;
	}

	public int getStrokeLength()
	{
		return strokeLength;
	}

	public void setStrokeLength(int strokeLength)
	{
		this.strokeLength = strokeLength;
	}

	public StrokeVariant getStrokeVariant()
	{
		return variant;
	}

	public void setStrokeVariant(StrokeVariant variant)
	{
		this.variant = variant;
	}

	@Override
	public void save(NodeWriter writer) throws StorageException
	{
		super.save(writer);

		writer.openChild("step").putInt(step);
		// The child name strokes-length matches what this class's constructor reads; StrokeObject
		// saves under stroke-length instead.
		writer.openChild("strokes-length").putInt(strokeLength);
		writer.openChild("stroke-variant").put(variant);
		writer.openChild("strokes-count").putInt(strokesCount);
	}

	private int step;

	private int strokesCount;
	
	private int strokeLength;

	private StrokeVariant variant;

	public static final String TYPE_ID = "stroke-template";
}
