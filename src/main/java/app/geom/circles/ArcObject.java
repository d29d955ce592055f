/*
 * A circular arc given by a normalized start angle and extent, which default to a full turn, with
 * t clamped to [0,1]. A point maps back to t, and a point outside the arc snaps to the nearer end.
 * Membership is tested by angle and by distance, and segment intersections are filtered to those
 * on the arc.
 */
package app.geom.circles;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.helpers.GeometryUtils;

@Named(name = "/rus/sketchpad/model/impl/geom/circles/ArcObject.xml")
public class ArcObject extends AbstractArc {
	private double angleStart = 0;
	private double angleExtent = 2 * Math.PI;

	/** Создание новой дуги */
	public ArcObject( final CircleComponent cf, final String uid,
					  final CurveStyle style, final EditableItem ei,
					  final Vector2D center, final double radius )
	{
		super(cf, "arc", "Arc", uid, "", style, ei, center, radius);
	}

	/** Загрузка дуги из sd */
	public ArcObject( final CircleComponent ga, final NodeReader sd )
			throws StorageException
	{
		super(ga, "arc", "Arc", sd);
		setAngleStart(sd.getChild("arc-start").getDoubleOr(0));
		// Missing angle children fall back to a start of 0 and an extent of 2π, the same as the
		// field defaults.
		setAngleExtent(sd.getChild("arc-extent").getDoubleOr(2 * Math.PI));
	}

	public void setAngleStart(final double angle) {
		angleStart = GeometryUtils.normalizeAngle(angle);
		invalidate();
	}

	public double getAngleStart() {
		validate();
		return angleStart;
	}

	public void setAngleEnd(final double angle) {
		// Uses the stored start, so callers set the start first; an end of 3π/2 with a start of
		// π/2 passes π to setAngleExtent.
		setAngleExtent(angle - angleStart);
	}

	public double getAngleEnd() {
		validate();
		return angleStart + angleExtent;
	}

	public double getAngleExtent() {
		validate();
		return angleExtent;
	}

	public void setAngleExtent(final double extent) {
		angleExtent = GeometryUtils.normalizeAngle(extent);
		invalidate();
	}

	public double toParametric(final Vector2D v) {
		validate();
		final double pt_ang = toAngle(v);
		final double t = pt_ang - angleStart;
		final double t_norm = GeometryUtils.normalizeAngle(t);
		// With start 0 and extent π/2, the gap is 3π/2 and halfEmpty is 3π/4. A normalized offset
		// of 3π/4 lies π/4 past the end and returns 1. An offset of 3π/2 lies π past it and
		// returns 0. An offset of π/4 returns 0.5.
		if( t_norm > angleExtent ) {
			// точка вне дуги — к ближайшему концу
			final double halfEmpty = (2 * Math.PI - angleExtent) / 2;
			final double t_diff = t_norm - angleExtent;
			if( t_diff > halfEmpty ) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return t_norm / angleExtent;
		}
	}

	@Override
	public Vector2D toCoordinate( final double t ) {
		// A t outside the range is clamped to the nearer end instead of extending the arc.
		if( t > 1d ) {
			return super.toCoordinate(1);
		} else if( t < 0d ) {
			return super.toCoordinate(0);
		} else {
			return super.toCoordinate(t);
		}
	}

	public boolean contains(final Vector2D point) {
		validate();
		final double t = GeometryUtils.normalizeAngle(toAngle(point) - angleStart);
		if( t > getAngleExtent() ) {
			return false;
		} else {
			// Inside the angle range, a point counts only if its distance from the center is
			// within 1E-10 of the radius.
			return Math.abs(point.distance(center) - radius) < 1E-10;
		}
	}


	/**
	 * A shared zero-length result, returned whenever no intersection lies on the arc.
	 */
	private static final Vector2D[] EMPTY_ROOTS = {};

	public Vector2D[] roots( Vector2D lineStart, Vector2D lineEnd ) {
		final double r = getRadius();
		final Vector2D c = getCenter();

		// Intersections are found with the whole circle, then kept only where contains accepts
		// them, in their original order.
		final Vector2D[] roots = GeometryUtils.segmentCircleIntersections(
				c.x,c.y,r, lineStart.x,lineStart.y,lineEnd.x,lineEnd.y
		);
		if( roots.length == 0 ) {
			return roots;
		} else if( roots.length == 1 ) {
			if( contains(roots[0]) ) {
				return roots;
			} else {
				return EMPTY_ROOTS;
			}
		} else {
			if( contains(roots[0]) && contains(roots[1]) ) {
				return roots;
			} else if( contains(roots[0]) && !contains(roots[1]) ) {
				return new Vector2D[] { roots[0] };
			} else if( !contains(roots[0]) && contains(roots[1]) ) {
				return new Vector2D[] { roots[1] };
			} else {
				return EMPTY_ROOTS;
			}
		}
	}


	@Override
	public void save(final NodeWriter sd) throws StorageException {
		super.save(sd);
		sd.openChild("arc-start").putDouble(angleStart);
		sd.openChild("arc-extent").putDouble(angleExtent);
	}
}
