/*
 * Pins a label to a spot along an angle's arc. The spot is kept as a proportion from 0 at the
 * start to 1 at the end, plus a radial distance beyond the arc. getLocation turns these into a
 * point through the angle's toCoordinate, validate copies that point and the angle's text onto the
 * label, and move turns a drag back into a proportion. While attached, the label holds a
 * PRESENTATION dependency on the angle. The angle is the single parent and is also cached in
 * angleObject, so each replacement path rewrites that field.
 */
package app.angle;

import label.AbstractSpaceListeningGlue;
import label.Label;

import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class AngleLabelGlue extends AbstractSpaceListeningGlue
{
	private IAngleObject angleObject;
	
	private double angleProportion = 0.5;
	/**
	 * Distance in the space's own units; getLocation converts it with toLocalLength before passing
	 * it on.
	 */
	private double distance;
	
	public AngleLabelGlue(IAngleObject angle, Vector2D point, double distance)
	{
		super("angle-label-glue");
		
		this.angleObject = angle;
		// A given point is projected onto the arc and clamped to 0..1; with no point the label
		// starts at the arc's midpoint.
		if (point != null)
			angleProportion = angle.toParametric(point);
		else angleProportion = 0.5;
		this.distance = distance;

		addParent(angleObject);
	}
	
	public AngleLabelGlue(NodeReader nr) throws StorageException
	{
		super(nr, "angle-label-glue");
		// Reads back the three children that save writes; the stored angle must load as an
		// AngleObject or the cast throws.
		angleObject = (AngleObject) nr.getChild("angle").getObject();
		angleProportion = nr.getChild("angleProportion").getDouble();
		distance = nr.getChild("distance").getDouble();
		
		addParent(angleObject);
	}

	@Override
	public void attach(Label label)
	{
		super.attach(label);
		DependencyTracker presentedAngle = label.getDependencyTracker();
		DependencyTracker angle = angleObject.getDependencyTracker();
		presentedAngle.addDependency(DependencyType.PRESENTATION, angle);		
	}

	@Override
	public void detach()
	{
		// Mirrors attach: the dependency is dropped before the base class detaches.
		DependencyTracker presentedAngle = getControlledObject().getDependencyTracker();
		DependencyTracker angle = angleObject.getDependencyTracker();
		presentedAngle.removeDependency(DependencyType.PRESENTATION, angle);
		super.detach();
	}

	public Vector2D move(Vector2D toVector)
	{
		Vector2D origLoc = getLocation ();
		Vector2D location = origLoc.translate(toVector);
		double start = angleObject.getStart();
		double ext = angleObject.getExtent();
		double en = angleObject.getEnd();
		double absoluteAngle = location.diff(angleObject.getCenter()).phi();
		// When start < end the proportion is computed here: with start 0.5, extent 1.0 and a
		// pointer at 1.0 rad it becomes 0.5, while pointers before start or past start+extent pin
		// it to 0 or 1. Otherwise toParametric does the unwrapping.
		if (start < en)
		{
			if ( absoluteAngle - start < 0 )
				setAngleProportion(0);
			else if ( absoluteAngle - start > ext )
				setAngleProportion(1);
			else
				setAngleProportion( (absoluteAngle - start) / ext );
		}
		else
			setAngleProportion( angleObject.toParametric(location) );
		
		invalidateControlled();
		// Returns the displacement actually applied, which can differ from toVector because only
		// the proportion changes and distance stays fixed.
		return getLocation().diff(origLoc);
	}
	
	public void setAngleProportion(double angleProportion)
	{
		// Only stores the value; move calls invalidateControlled itself afterwards.
		this.angleProportion = angleProportion;
	}

	public double getAngleProportion()
	{
		return angleProportion;
	}

	public double getDistance()
	{
		return distance;
	}

	public void setDistance(double distance)
	{
		this.distance = distance;
		invalidateControlled();
	}

	public Class getParentType(int index)
	{
		if (index == 0)
			return AngleObject.class;
		throw new IllegalArgumentException("Index can be 0 only");
	}

	public void validate()
	{
		Label label = getControlledObject ();
		label.setOrigin(getLocation());
		label.setLabel(getParent().getLabel());
	}

	public Vector2D getLocation()
	{
		Label label = getControlledObject ();
		double delta = label.getOwner().getSpace().toLocalLength(distance);
		return angleObject.toCoordinate(angleProportion, delta);
	}

	public boolean isDepends(ICanvasObject object)
	{
		return ( object == angleObject || angleObject.doesDependOn(object) );
	}

	public boolean isParentsValid()
	{
		return angleObject.isValid();
	}

	public Vector2D transferMovement(ICanvasObject origin, Vector2D movement)
	{
		// Dragging the label never moves the angle.
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject val1, ICanvasObject val2) throws ObjectSubstitutionException
	{
		if( !substituteParent(val1, val2))
			return false;
		this.angleObject = (IAngleObject)val2;
		getControlledObject().parentReplaced(val1, val2);
		return true;
	}

	@Override
	public void setParent(int index, ICanvasObject parent) throws ObjectSubstitutionException
	{
		// The old parent is read before replacement so the label can be told which object was
		// swapped out.
		ICanvasObject old = getParentList().get(index);
		super.replaceParentAt(index, parent);
		angleObject = (IAngleObject)getParentList().get(0);
		getControlledObject().parentReplaced(old, parent);
	}
	
	public ILabelable getParent()
	{
		return angleObject;
	}

	@Override
	public void save(NodeWriter nw) throws StorageException
	{
		super.save(nw);
		
		nw.openChild("angle").put(angleObject);
		nw.openChild("distance").putDouble(distance);
		nw.openChild("angleProportion").putDouble(angleProportion);
	}

	@Override
	public void attach(ICanvasObject element)
	{
		// Elements that are not a Label throw ClassCastException here.
		attach((Label)element);
	}

}
