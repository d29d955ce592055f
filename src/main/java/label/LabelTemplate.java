/*
 * Default settings applied to new labels: a distance and six automatic-labelling flags, plus what
 * the base template keeps. The reader constructor reads each setting from a named child node and
 * passes the field's initial value as the fallback. save writes the settings back under the same
 * child names. setup runs the base setup and then forces the object's text mode to HTML.
 */
package label;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name="/rus/sketchpad/model/impl/decorative/labels/label-template.xml")
public class LabelTemplate extends CanvasObjectTemplate
{
	/**
	 * Must match the id that LabelComponent registers and loads as a template.
	 */
	public static final String TYPE_ID = "label-template";

	/**
	 * These initial values are the fallbacks when loading: distance 10, and false for every flag,
	 * which is Java's default for boolean fields.
	 */
	private int distance = 10;
	private boolean autoLabelPoint, autoLabelTransform, autoLabelMeasured;
	private boolean autoItalicLetters, autoBeautify;
	private boolean anglesLabelGreek;

	/**
	 * Parameter order differs from field order, since the measured flag comes before the transform
	 * flag, so callers must follow this signature.
	 */
	public LabelTemplate(LabelStyle style, EditableItem editableItem, int distance, boolean autoLabelPoint,
						 boolean autoLabelMeasured, boolean autoLabelTransform, boolean autoItalicLetters,
						 boolean autoBeautify, boolean anglesLabelGreek)
	{
		super(style, editableItem);

		this.distance = distance;
		this.autoLabelPoint = autoLabelPoint;
		this.autoLabelMeasured = autoLabelMeasured;
		this.autoLabelTransform = autoLabelTransform;
		this.autoItalicLetters = autoItalicLetters;
		this.autoBeautify = autoBeautify;
		this.anglesLabelGreek = anglesLabelGreek;
	}

	public LabelTemplate(NodeReader reader) throws StorageException
	{
		super(reader);
		// Each read runs after super(reader) and passes the field's current value, so a child that
		// yields that fallback keeps 10 or false.
		distance = reader.getChild("distance").getInt(distance);
		autoLabelPoint = reader.getChild("auto-label-points").getBooleanOr(autoLabelPoint);
		autoLabelMeasured = reader.getChild("auto-label-measured").getBooleanOr(autoLabelMeasured);
		autoLabelTransform = reader.getChild("auto-label-transform").getBooleanOr(autoLabelTransform);
		autoItalicLetters = reader.getChild("auto-italic-letters").getBooleanOr(autoItalicLetters);
		autoBeautify = reader.getChild("auto-beautify").getBooleanOr(autoBeautify);
		anglesLabelGreek = reader.getChild("angles-label-greek").getBooleanOr(anglesLabelGreek);
	}

	public String getTypeID()
	{
		return TYPE_ID;
	}

	public void setup(ICanvasObject object)
	{
		super.setup(object);
		((LabelStyle) object.getStyle()).setTextMode(TextMode.HTML);
	}

	public boolean isAutoLabelPoint()
	{
		return autoLabelPoint;
	}

	public void setAutoLabelPoint(boolean autoLabelPoint)
	{
		this.autoLabelPoint = autoLabelPoint;
	}

	public boolean isAutoLabelMeasured()
	{
		return autoLabelMeasured;
	}

	public void setAutoLabelMeasured(boolean autoLabelMeasured)
	{
		this.autoLabelMeasured = autoLabelMeasured;
	}

	public boolean isAutoItalicLetters()
	{
		return autoItalicLetters;
	}

	public void setAutoItalicLetters(boolean autoItalicLetters)
	{
		this.autoItalicLetters = autoItalicLetters;
	}

	public boolean isAutoBeautify()
	{
		return autoBeautify;
	}

	public void setAutoBeautify(boolean autoBeautify)
	{
		this.autoBeautify = autoBeautify;
	}

	public boolean isAnglesLabelGreek()
	{
		return anglesLabelGreek;
	}

	public void setAnglesLabelGreek(boolean anglesLabelGreek)
	{
		this.anglesLabelGreek = anglesLabelGreek;
	}	

	public int getDistance()
	{
		return distance;
	}

	public void setDistance(int distance)
	{
		this.distance = distance;
	}

	public boolean isAutoLabelTransform()
	{
		return autoLabelTransform;
	}

	public void setAutoLabelTransform(boolean autoLabelTransform)
	{
		this.autoLabelTransform = autoLabelTransform;
	}

	@Override
	public void save(NodeWriter writer) throws StorageException
	{
		super.save(writer);
		// The child names match those read in the reader constructor. Distance is written last
		// here but read first there.
		writer.openChild("auto-label-points").putBoolean(autoLabelPoint);
		writer.openChild("auto-label-measured").putBoolean(autoLabelMeasured);
		writer.openChild("auto-label-transform").putBoolean(autoLabelTransform);
		writer.openChild("auto-italic-letters").putBoolean(autoItalicLetters);
		writer.openChild("auto-beautify").putBoolean(autoBeautify);
		writer.openChild("angles-label-greek").putBoolean(anglesLabelGreek);
		writer.openChild("distance").putInt(distance);
	}

	/**
	 * Untyped entry point that casts to ICanvasObject and delegates to the typed setup, which then
	 * requires a LabelStyle.
	 */
	public void setup(Object o)
	{
		setup((ICanvasObject) o);
	}
}
