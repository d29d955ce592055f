/*
 * Keeps an arc on a parent circle, between the directions of two parent points. Parents are
 * registered in the order circle, first point, second point, and getParentType, substitute and
 * setParent read the parent list by those indices 0, 1 and 2. validate copies the circle's center
 * and radius into the controlled ArcObject and sets the arc's start and end angles from the two
 * points.
 */
package app.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

public class ArcCircleTwoPointsGlue extends ParentGlue {
	private ICircleObject circle;
	private IPointObject firstPoint;
	private IPointObject secondPoint;

	public ArcCircleTwoPointsGlue( final ICircleObject circle,
								   final IPointObject firstPoint, final IPointObject secondPoint )
	{
		super("arc-glue:circle-two-points");
		this.circle = circle;
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;

		addParent(this.circle);
		addParent(this.firstPoint);
		addParent(this.secondPoint);
	}

	public ArcCircleTwoPointsGlue(final NodeReader sd) throws StorageException {
		super(sd, "arc-glue:circle-two-points");
		circle = (ICircleObject)sd.getChild("circle").getObject();
		firstPoint = (IPointObject)sd.getChild("first-point").getObject();
		secondPoint = (IPointObject)sd.getChild("second-point").getObject();
		addParent(circle);
		addParent(firstPoint);
		addParent(secondPoint);
	}

	public void validate() {
		final ArcObject arc = (ArcObject)getControlledObject();
		final Vector2D v1 = firstPoint.getVector();
		final Vector2D v2 = secondPoint.getVector();
		final Vector2D newCenter = circle.getCenter();
		arc.setCenter(newCenter);
		// A null center has already gone through setCenter, which marks the arc invalid, so the
		// radius and angles keep their old values.
		if( newCenter == null ) {
			return;
		}

		arc.setRadius(circle.getRadius());
		// Only each point's direction from the center is used, so a point at twice the radius
		// gives the same angle as one lying on the circle.
		final double ang1 = v1.diff(newCenter).phi();
		final double ang2 = v2.diff(newCenter).phi();
		// The start must be set before the end, because setAngleEnd stores the extent as the end
		// minus the current start.
		arc.setAngleStart(ang1);
		arc.setAngleEnd(ang2);
	}

	public Class getParentType(final int i) {
		if( 0 == i ) {
			return ICircleObject.class;
		} else if( i < 3 ) {
			return IPointObject.class;
		} else {
			throw new IllegalArgumentException("Index can be <3, but got " + i);
		}
	}

	public boolean isDepends(final ICanvasObject co) {
		// True for a direct parent, or for anything a parent depends on in turn.
		return circle == co || firstPoint == co || secondPoint == co
				|| circle.doesDependOn(co) || firstPoint.doesDependOn(co)
				|| secondPoint.doesDependOn(co);
	}

	public boolean isParentsValid() {
		return circle.isValid() && firstPoint.isValid()
				&& secondPoint.isValid();
	}

	public Vector2D transferMovement( final ICanvasObject requester,
									  final Vector2D movement )
	{
		// The requested movement is returned unchanged.
		return movement;
	}

	public boolean substitute( final ICanvasObject och,
							   final ICanvasObject nwv ) throws ObjectSubstitutionException
	{
		if( !substituteParent(och, nwv) ) {
			return false;
		}
		try {
			// The fields are re-read from the parent list after the swap; a replacement of the
			// wrong type fails its cast and is rethrown as ObjectSubstitutionException.
			circle = (ICircleObject)getParentList().get(0);
			firstPoint = (IPointObject)getParentList().get(1);
			secondPoint = (IPointObject)getParentList().get(2);
		} catch( final ClassCastException e ) {
			throw new ObjectSubstitutionException(getControlledObject(), och,
					nwv, e);
		}

		return true;
	}

	@Override
	public void setParent(final int idx, final ICanvasObject parent)
			throws ObjectSubstitutionException
	{
		// The old parent is captured before replaceParentAt, so the arc can be told which object
		// was replaced.
		final ICanvasObject originalParent = (ICanvasObject)getParentList().get(idx);
		super.replaceParentAt(idx, parent);

		circle = (ICircleObject)getParentList().get(0);
		firstPoint = (IPointObject)getParentList().get(1);
		secondPoint = (IPointObject)getParentList().get(2);

		((ArcObject)getControlledObject()).parentReplaced(originalParent,
				parent);
	}

	@Override
	public void save(final NodeWriter sd) throws StorageException {
		super.save(sd);
		sd.openChild("circle").put(circle);
		sd.openChild("first-point").put(firstPoint);
		sd.openChild("second-point").put(secondPoint);
	}
}
