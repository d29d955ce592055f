/*
 * A text label drawn for a labelable parent object, with its text, origin, measured bounds and, in
 * HTML mode, a rendering component. Getters call validate() before returning these cached fields.
 * recalculate() remeasures the text only while layoutDirty is set: plain modes are measured with
 * HtmlUtils, and HTML mode lays out a read-only MathML pane whose preferred size becomes the
 * bounds. setLabel and stateChanged mark the layout dirty. attach builds the name helper that HTML
 * rendering uses and detach clears it, so attach must come before detach.
 */
package label;

import sheet.AbstractCanvasObject;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.gui.components.helpers.ReadOnlyCaret;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.SheetParentNames;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.LabelStyle;

import app.settings.NodeReader;
import app.settings.StorageException;

public class Label extends AbstractCanvasObject implements ILabelObject
{
	private transient Vector2D origin;
	private transient String label;
	private transient Rectangle2D bounds;
	private transient JTextComponent component;
	/**
	 * Starts true so the first valid recalculation measures the text. It is cleared only after a
	 * text mode has been measured.
	 */
	private boolean layoutDirty = true;
	/**
	 * Created in attach from the owner's sheet and set to null in detach. recalculate hands it to
	 * the HTML pane as its names resolver.
	 */
	private SheetParentNames paintHelper = null;

	public Label(LabelComponent factory, String uid, LabelStyle style, EditableItem editableItem)
	{
		super(factory, "label", "Label", uid, style, editableItem);
	}

	public Label(LabelComponent factory, NodeReader reader) throws StorageException
	{
		super(factory, "label", "Label", reader);
	}

	public String getLabelText()
	{
		validate();
		return label;
	}

	/**
	 * Does not store the text here; it hands it to the parent ILabelable instead.
	 */
	public void setLabelText(String text)
	{
		((ILabelable) getParent()).setLabel(text);
	}

	/**
	 * Requires the glue to be a LabelGlue; any other glue throws ClassCastException.
	 */
	public ILabelable getParent()
	{
		return ((LabelGlue) getGlue()).getParent();
	}

	public void setLabel(String text)
	{
		// Unchanged text skips invalidation and remeasuring. A null text throws
		// NullPointerException at this check.
		if (!text.equals(label))
		{
			this.label = text;
			layoutDirty = true;
			invalidate();
		}
	}

	public Visibility getVisibility()
	{
		// Combines the label's own visibility with the parent's through Visibility.min, so
		// changing the parent's visibility also changes the label's.
		return Visibility.min(visibility, getParent().getVisibility());
	}

	public Vector2D getOrigin()
	{
		validate();
		return origin;
	}

	public void setOrigin(Vector2D origin)
	{
		this.origin = origin;
		invalidate();
	}

	public Rectangle2D getBounds()
	{
		validate();
		return bounds;
	}

	public void stateChanged(ChangeEvent event)
	{
		layoutDirty = true;
		// A style change can alter font, color or text mode, so the layout is marked for
		// remeasuring and dependents are notified of a presentation change before the base
		// handling runs.
		getDependencyTracker().notifyInvalidated(DependencyType.PRESENTATION);
		super.stateChanged(event);
	}

	public void attach(IFrame frame)
	{
		super.attach(frame);
		paintHelper = new SheetParentNames(getOwner().getSheet());
	}

	public void detach()
	{
		paintHelper.clear();
		paintHelper = null;
		super.detach();
	}

	protected void recalculate()
	{
		super.recalculate();

		// Skips measuring when the base recalculation left the object invalid, or when nothing
		// affecting layout has changed since the last measurement.
		if (isValid() && layoutDirty)
		{
			LabelStyle style = (LabelStyle) getStyle();

			TextMode textMode = style.getTextMode();
			// BASIC and SIMPLE are measured as plain text in the style font, and their bounds
			// start wherever HtmlUtils.textBounds puts them.
			if (TextMode.BASIC.equals(textMode) || TextMode.SIMPLE.equals(textMode))
			{
				bounds = HtmlUtils.textBounds(label, style.getFont());
			}
			else if (TextMode.HTML.equals(textMode))
			{
				// The pane is created once and reused on later measurements. It is not editable,
				// has a read-only caret and has no border.
				if (component == null)
				{
					MathMLEditorPane c = new MathMLEditorPane();
					c.setEditable(false);
					c.setCaret(new ReadOnlyCaret());
					c.setBorder(null);
					component = c;
				}
				HtmlUtils.setNamesResolver(component, paintHelper);
				HtmlUtils.setObjectFormatter(component.getDocument(), HtmlUtils.defaultFormatter);
				component.getDocument().putProperty("no-break", "true");
				component.setForeground(style.getColor());
				component.setFont(style.getFont());
				component.setText(HtmlUtils.wrapAsHtml(label));
				component.setOpaque(false);
				component.setLocation(0, 0);
				// The pane is then sized to its preferred size, and the bounds copy that width and
				// height anchored at 0,0.
				component.setSize(0, 0);
				final Dimension dim = component.getPreferredSize();
				component.setSize(dim);
				bounds = new Rectangle2D.Double(0, 0, dim.width, dim.height);
			}
			else
			{
				// A text mode other than the three handled ones fails here. layoutDirty stays
				// true, so the next recalculation tries again.
				throw new IllegalStateException("Unknown TextMode:" + textMode);
			}
			layoutDirty = false;
		}
	}

	public JComponent getComponent()
	{
		validate();
		return component;
	}

	//Translates a label to its visible rectangle on screen
	public static Rectangle2D getScreenLabelBounds(ILabelObject label)
	{
		// A detached label has no space to convert its origin with.
		IFrame owner = label.getOwner();
		if (owner == null)
		{
			throw new IllegalArgumentException("Label should be attached, but got owner=null");
		}

		Point2D labelOrigin = owner.getSpace().vectorToPoint(label.getOrigin());
		Rectangle2D bounds = label.getBounds();
		double labelWidth = bounds.getWidth();
		double labelHeight = bounds.getHeight();
		// Centers the rectangle horizontally on the origin and puts its bottom edge a third of the
		// height below the origin. For example, origin (100, 50) with bounds 40x30 gives x 80 and
		// y 60, so the rectangle spans y 30 to 60.
		double x = labelOrigin.getX() - labelWidth / 2;
		double y = labelOrigin.getY() + labelHeight / 3;
		return new Rectangle2D.Double(x, y - labelHeight, labelWidth, labelHeight);
	}

	public String toString()
	{
		// With a parent, the text is wrapped in HTML and includes the parent's uid. Without a
		// parent, an ellipsis takes its place.
		ILabelable parent = getParent();
		if (parent != null)
		{
			return String.format("<html><body>%1$s (%2$s:%3$s)</body></html>", getUid(), getName(), parent.getUid());
		}
		else
		{
			return String.format("%1$s (%2$s:...)", getUid(), getName());
		}
	}

	@Override
	public String toString(TextFormat textFormat)
	{
		// STRICT_PLAIN bypasses the HTML form and uses the base class text instead.
		if (textFormat == TextFormat.STRICT_PLAIN)
		{
			return super.toString();
		}
		return toString();
	}
}
