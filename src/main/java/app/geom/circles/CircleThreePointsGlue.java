/*
 * Sets a circle through three parent points, taking the center from the circumcenter and the
 * radius from the distance to the first point; angles are left alone. attach and detach add or
 * remove SMART dependencies from each point's tracker to the circle's tracker. Every attach
 * overload casts to CircleObject and goes through attach(CircleObject).
 */
package app.geom.circles;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.StorageException;

public class CircleThreePointsGlue extends ThreePointGlue {
	public CircleThreePointsGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint) {
		super(firstPoint, secondPoint, thirdPoint,"circle-glue:three-points");
	}

	public CircleThreePointsGlue( NodeReader sd) throws StorageException {
		super(sd, "circle-glue:three-points");
	}

	public void attach( CircleObject circle ){
		super.attach(circle);
		final DependencyTracker controlledTracker = circle.getDependencyTracker();
		final DependencyTracker t1 = firstPoint.getDependencyTracker();
		final DependencyTracker t2 = secondPoint.getDependencyTracker();
		final DependencyTracker t3 = thirdPoint.getDependencyTracker();
		final DependencyTracker[] parentTrackers = new DependencyTracker[] {t1,t2,t3};
		for(final DependencyTracker t : parentTrackers) {
			t.addDependency( DependencyType.SMART, controlledTracker);	
		}
	}

	@Override
	public void detach() {
		// Dependencies are removed before super.detach runs, using the circle taken from
		// getControlledObject.
		final DependencyTracker controlledTracker = ((CircleObject)getControlledObject()).getDependencyTracker();
		final DependencyTracker t1 = firstPoint.getDependencyTracker();
		final DependencyTracker t2 = secondPoint.getDependencyTracker();
		final DependencyTracker t3 = thirdPoint.getDependencyTracker();
		final DependencyTracker[] parentTrackers = new DependencyTracker[] {t1,t2,t3};
		for(final DependencyTracker t : parentTrackers) {
			t.removeDependency( DependencyType.SMART, controlledTracker);
		}
		super.detach();
	}
	
	public void validate() {
		final AbstractArc arc = (AbstractArc)getControlledObject();
		final Vector2D v1 = firstPoint.getVector();
		final Vector2D v2 = secondPoint.getVector();
		final Vector2D v3 = thirdPoint.getVector();
		final Vector2D newCenter = GeometryUtils.circumcenter(v1, v2, v3);
		// A null circumcenter or a zero radius marks the circle invalid and returns, leaving the
		// radius unchanged; the center is set only when the circumcenter is not null.
		if( newCenter == null ) {
			arc.markInvalid();
			return;
		}

		arc.setCenter(newCenter);

		final double r = newCenter.distance(v1);

		if( r == 0 ) {
			arc.markInvalid();
			return;
		}

		arc.setRadius(r);
	}

	@Override
	public void attach(AbstractArc arc) {
		// A controlled object that is not a CircleObject fails this cast.
		attach((CircleObject)arc);
	}	

	@Override
	public void attach(ICanvasObject co) {
		attach((CircleObject)co);
	}
	
}
