/*
 * Models an angle mark on the canvas: a center with start and end directions that save does not
 * write, plus fill and arc styling that is saved and loaded. toParametric maps a point to a 0..1
 * position along the arc, and toCoordinate maps such a position and a radial offset back to a
 * point. AngleLabelGlue uses this pair to place and drag labels. Getters call validate() before
 * returning and setters call invalidate(). While attached to a frame, it listens to the owner's
 * space, because radii are converted to local lengths.
 */
package app.angle;

import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.SpaceListener;
import rus.sketchpad.view.styles.AngleStyle;

import sheet.AbstractCanvasObject;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/angles/AngleObject.xml")
public class AngleObject extends AbstractCanvasObject implements IAngleObject, SpaceListener
{
	/**
	 * Start direction in radians; not among the children save writes, and set through setStart.
	 */
	private transient double start;

	private transient double end;

	/**
	 * Saved under the key "least-angle".
	 */
	private boolean chooseSmaller = false;
	private boolean filled = false;
	private double fillingInnerRadius = 1.0;
	private double fillingOuterRadius = 2.0;
	private boolean simple = true;
	private double innerRadius = 2.0;
	private double arcsStep = 0.1;
	private int arcsCount = 1;

	private transient Vector2D center;

	protected String label;

	public AngleObject (AngleContext glue, String uid, String label, AngleStyle style, EditableItem editableItem)
	{
		super(glue, "angle", "Angle", uid, style, editableItem);
		this.label = label;
	}

	public AngleObject (AngleContext glue, NodeReader nr) throws StorageException
	{
		super(glue, "angle", "Angle", nr);
		label = nr.getChild("label").getString(getUid());

		NodeReader nrStyle = nr.getChild("style");
		NodeReader nrLeastAngle = nr.getChild("least-angle");
		// Files with the newer keys are read directly; otherwise the style-node keys are used, and
		// the same arc-radius value feeds both fillingOuterRadius and innerRadius.
		if (nrLeastAngle.hasValue ()) {
			chooseSmaller = nrLeastAngle.getBooleanOr(false);
		} else {
			chooseSmaller = nrStyle.getChild("arc-choose").getBooleanOr(false);
		}

		NodeReader nrFilled = nr.getChild("filled");
		if (nrFilled.hasValue ()) {
			filled = nrFilled.getBooleanOr(false);
			fillingInnerRadius = nr.getChild("filling-inner-radius").getDouble();
			fillingOuterRadius = nr.getChild("filling-outer-radius").getDouble();
		} else {
			// In the fallback, filled and simple both come from one angle-type value, so exactly
			// one of them is true.
			filled = nrStyle.getChild("angle-type").getObjectOr(null) == AngleType.FILLED;
			fillingInnerRadius = nrStyle.getChild("arc-inner-radius").getDouble();
			fillingOuterRadius = nrStyle.getChild("arc-radius").getDouble();
		}

		NodeReader nrSimple = nr.getChild("simple");
		if (nrSimple.hasValue ()) {
			simple = nrSimple.getBooleanOr(true);
			innerRadius = nr.getChild("inner-radius").getDouble();
			arcsCount = nr.getChild("arcs-count").getInt();
			arcsStep = nr.getChild("arcs-step").getDouble();
		} else {
			simple = nrStyle.getChild("angle-type").getObjectOr(null) != AngleType.FILLED;
			innerRadius = nrStyle.getChild("arc-radius").getDouble();
			arcsCount = nrStyle.getChild("arcs-quantity").getInt();
			arcsStep = nrStyle.getChild("arc-step").getDouble();
		}
	}

	@Override
	public void save (NodeWriter nw) throws StorageException
	{
		super.save(nw);
		nw.openChild("label").putString(label);
		nw.openChild("least-angle").putBoolean(chooseSmaller);
		nw.openChild("filled").putBoolean(filled);
		nw.openChild("filling-inner-radius").putDouble(fillingInnerRadius);
		nw.openChild("filling-outer-radius").putDouble(fillingOuterRadius);
		nw.openChild("simple").putBoolean(simple);
		nw.openChild("inner-radius").putDouble(innerRadius);
		nw.openChild("arcs-count").putInt(arcsCount);
		nw.openChild("arcs-step").putDouble(arcsStep);
	}

	public void stickLabel(ILabelObject lab, Vector2D location, double distance)
	{
		lab.setGlue(new AngleLabelGlue(this, location, distance));
	}

	public double toParametric(Vector2D origVector)
	{
		// Both angles are normalized first so the arc runs from start to start+extent.
		double start = GeometryUtils.normalizeAngle(this.getStart());
		double extent = GeometryUtils.normalizeAngle(this.getExtent());
		
		Vector2D center = getCenter();
		double phi = Vector2D.phi(origVector.x - center.x, origVector.y - center.y);
		// Shift the angle by whole turns so it lies within half a turn of the arc's middle
		double abs = phi - 2 * Math.PI * Math.floor((phi - start - extent / 2 + Math.PI) / 2 / Math.PI);
		// An arc of near-zero extent maps every point to its middle.
		if (Math.abs(extent) <= 1e-10)
			return 0.5;
		// Example: start 0, extent π/2 and phi -π/2 give a shift of zero turns, abs -π/2 and
		// parameter -1, which is clamped to 0.
		double parameter = (abs - start) / extent;
		if (parameter < 0)
			parameter = 0.0;
		if (parameter > 1)
			parameter = 1.0;
		return parameter;
	}

	public Vector2D toCoordinate(double parameter, double delta)
	{

		// The radius follows the style's angle type, not the filled or simple fields.
		AngleType angleType = ((AngleStyle)getStyle()).getAngleType();
		double start = GeometryUtils.normalizeAngle(this.getStart());
		double extent = this.getExtent();
		
		double arcInnerRadius = getOwner().getSpace().toLocalLength(innerRadius);
		
		// For RIGHT the factor grows linearly from 1 at either end to √2 at parameter 0.5,
		// following the square corner mark; any other non-ARC type uses delta plus the inner
		// radius.
		double realRadius;
		if (angleType == AngleType.ARC)
		{
			// ARC places the point outside the outermost arc: with identity scale, inner 2, two
			// arcs, step 0.1 and delta 0.5 give radius 2.6.
			double step = getOwner().getSpace().toLocalLength(arcsStep);
			realRadius = delta + arcInnerRadius + (arcsCount - 1) * step;
		}
		else if (angleType == AngleType.RIGHT)
			realRadius = delta + arcInnerRadius * (1 + 2 * (Math.sqrt(2) - 1) * (0.5 - Math.abs(parameter - 0.5)));
		else realRadius = delta + arcInnerRadius;

		Vector2D center = getCenter();
		// For RIGHT with extent above π the direction is turned by half a turn, putting the point
		// on the opposite side of the center.
		if (angleType == AngleType.RIGHT && extent > Math.PI)
		{
			return new Vector2D
			(
					center.x + realRadius * Math.cos(parameter * extent + start + Math.PI),
					center.y + realRadius * Math.sin(parameter * extent + start + Math.PI)
			);
		}
		else
		{
			// Example: start 0, extent π/2, parameter 0.5 and radius 2.5 give the center plus
			// 2.5·(cos π/4, sin π/4).
			return new Vector2D
			(
					center.x + realRadius * Math.cos(parameter * extent + start),
					center.y + realRadius * Math.sin(parameter * extent + start)
			);
		}
	}

	public Vector2D getCenter()
	{
		validate();
		return center;
	}

	void setCenter(Vector2D center)
	{
		this.center = center;
		invalidate();
	}

	public String getLabel()
	{
		validate();
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
		invalidate();
		// Notifies PRESENTATION dependents, such as labels attached through AngleLabelGlue, that
		// the text changed.
		getDependencyTracker().notifyInvalidated(DependencyType.PRESENTATION);
	}

	public double getEnd()
	{
		validate();
		return end;
	}

	void setEnd(double end)
	{
		this.end = end;
		invalidate();
	}

	void setStart(double start)
	{
		this.start = start;
		invalidate();
	}

	public double getStart()
	{
		validate();
		return start;
	}

	public double getExtent()
	{
		return GeometryUtils.normalizeAngle(end - start);
	}

	public boolean isChooseSmaller()
	{
		validate();
		return chooseSmaller;
	}

	public void setChooseSmaller(boolean chooseSmaller)
	{
		this.chooseSmaller = chooseSmaller;
		invalidate();
	}

	public boolean isFilled()
	{
		validate();
		return filled;
	}

	public void setFilled(boolean filled)
	{
		this.filled = filled;
		invalidate();
	}

	public double getFillingInnerRadius()
	{
		validate();
		return fillingInnerRadius;
	}

	public void setFillingInnerRadius(double fillingInnerRadius)
	{
		this.fillingInnerRadius = fillingInnerRadius;
		invalidate();
	}

	public double getFillingOuterRadius()
	{
		validate();
		return fillingOuterRadius;
	}

	public void setFillingOuterRadius(double fillingOuterRadius)
	{
		this.fillingOuterRadius = fillingOuterRadius;
		invalidate();
	}

	public boolean isSimple()
	{
		validate();
		return simple;
	}

	public void setSimple(boolean simple)
	{
		this.simple = simple;
		invalidate();
	}

	public double getInnerRadius()
	{
		validate();
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius)
	{
		this.innerRadius = innerRadius;
		invalidate();
	}

	public double getArcsStep()
	{
		validate();
		return arcsStep;
	}

	public void setArcsStep(double arcsStep)
	{
		this.arcsStep = arcsStep;
		invalidate();
	}

	public int getArcsCount()
	{
		validate();
		return arcsCount;
	}

	public void setArcsCount(int arcsCount)
	{
		this.arcsCount = arcsCount;
		invalidate();
	}

	@Override
	public void attach(IFrame frame)
	{
		super.attach(frame);
		// Registers for space events so transformationChanged can invalidate; detach unregisters
		// before the base class detaches.
		getOwner().addSpaceListener(this);
	}

	@Override
	public void detach()
	{
		getOwner().removeSpaceListener(this);
		super.detach();
	}

	public void spaceMoved()
	{
		// No action	
	}

	public void spaceResized()
	{
		// No action
	}

	public void transformationChanged()
	{
		// toCoordinate converts radii with the space's toLocalLength, so a transformation change
		// must force recomputation.
		invalidate();
	}

}
