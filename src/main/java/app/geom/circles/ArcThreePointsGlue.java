/*
 * Fits an arc through three parent points. The center comes from the circumcenter and the radius
 * from the first point. The start and end angles are chosen so that the arc passes through the
 * second point.
 */
package app.geom.circles;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.StorageException;

public class ArcThreePointsGlue extends ThreePointGlue {
	public ArcThreePointsGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint) {
		super(firstPoint, secondPoint, thirdPoint, "arc-glue:three-points");
	}

	public ArcThreePointsGlue( NodeReader sd) throws StorageException {
		super(sd, "arc-glue:three-points" );
	}

	public void validate() {
		final ArcObject arc = (ArcObject)getControlledObject();
		final Vector2D v1 = firstPoint.getVector();
		final Vector2D v2 = secondPoint.getVector();
		final Vector2D v3 = thirdPoint.getVector();
		final Vector2D newCenter = GeometryUtils.circumcenter(v1, v2, v3);
		if( newCenter == null ) {
			arc.markInvalid();
			return;
		}

		arc.setCenter(newCenter);

		double r = v1.distance(newCenter);

		if( r == 0 ) {
			arc.markInvalid();
			return;
		}

		arc.setRadius(r);

		final double ang1 = v1.diff(newCenter).phi();
		final double ang2 = v2.diff(newCenter).phi();
		final double ang3 = v3.diff(newCenter).phi();

		// With ang1=1, ang2=2, ang3=3 the arc runs from 1 to 3. With ang1=3, ang2=3.5, ang3=1 it
		// crosses the wrap and ends at 1+2π. In every other case it runs from the third point to
		// the first.
		if( ang1 <= ang2 && ang2 <= ang3 ) {
			arc.setAngleStart(ang1);
			arc.setAngleEnd(ang3);
		} else if( ang1 > ang3 && (ang2 > ang1 || ang2 < ang3 ) ) {
			arc.setAngleStart(ang1);
			arc.setAngleEnd(ang3 + 2 * Math.PI);
		} else {
			arc.setAngleStart(ang3);
			arc.setAngleEnd(ang1);
		}
	}
}
