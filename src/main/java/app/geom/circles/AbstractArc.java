/*
 * Holds a circular arc as a center and radius, and maps a parameter t in [0,1] to points on it
 * through the subclass's getAngleStart and getAngleExtent. toAngle turns t into an angle,
 * toCoordinate turns that angle into a point, and toParametric maps an angle back to t. Setters
 * store the value and call invalidate, while getters call validate before reading. save writes the
 * same "center" and "radius" children that the loading constructor reads.
 */
package app.geom.circles;

import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import sketchpad.model.geom.AbstractLabelableGeomObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import app.glue2.CurveLabelGlue;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public abstract class AbstractArc extends AbstractLabelableGeomObject implements IArcObject {
	protected Vector2D center;
	protected double radius;

	protected AbstractArc( CircleComponent cf, String name, String caption, String baseName,
						   String docURI, CurveStyle cs, EditableItem ei,
						   Vector2D center, double radius)
	{
		super(cf, name, caption, baseName, docURI, cs, ei);
		this.center = center;
		this.radius = radius;
	}

	protected AbstractArc( CircleComponent cf, String name, String caption, NodeReader sd) throws StorageException {
		super(cf, name, caption, sd);
		center = (Vector2D)sd.getChild( "center" ).getObject();
		radius = sd.getChild( "radius" ).getDouble();
	}

	public CurveType getType() {
		return CurveType.GENERAL;
	}

	public Vector2D eval(double t) {
		return toCoordinate(t);
	}

	public Vector2D getCenter() {
		validate();
		return center;
	}

	public void setCenter(final Vector2D center) {
		this.center = center;
		// A null center or a zero radius marks the arc invalid as well as invalidated.
		if( center == null ) {
			markInvalid();
		}
		invalidate();
	}

	public double getRadius() {
		validate();
		return radius;
	}

	public void setRadius(final double r) {
		radius = r;
		if( r == 0 ) {
			markInvalid();
		}
		invalidate();
	}

	public double getRangeUpper() {
		return 1d;
	}

	public double getRangeLower() {
		return 0d;
	}

	public boolean doesParameterWrap() {return false;}

	public boolean isParameterValid(final double t) {
		return t <= getRangeUpper() && t >= getRangeLower();
	}

	public Vector2D toCoordinate(final double t_param) {
		validate();
		// Worked example: center (1,2), radius 3 and an angle of 0 give the point (4,2).
		final double alpha = toAngle(t_param);
		return new Vector2D( center.x + radius * Math.cos(alpha),
							 center.y + radius * Math.sin(alpha) );
	}

	public Vector2D tangent(final double t) {
		validate();
		// The radius vector from the center to the point, turned by perpend, gives the tangent
		// direction.
		return toCoordinate(t).diff(center).perpend();
	}

	public void stickLabel( final ILabelObject label, final Vector2D hint, final double yOffset) {
		final double t;
		// With no hint the label is glued at t = 0, the start of the arc; otherwise the point
		// overload of toParametric chooses its position.
		if( hint == null) {
			t = 0;
		} else {
			t = toParametric(hint);
		}
		label.setGlue(new CurveLabelGlue(this, t, yOffset, true));
	}

	@Override
	public void save( final NodeWriter sd ) throws StorageException {
		super.save(sd);
		sd.openChild("center").put(center);
		sd.openChild("radius").putDouble(radius);
	}

	public final double toAngle(final double t_param) {
		// Linear map from t to angle: a start of π/2 and an extent of π send t = 0.5 to π.
		return getAngleStart() + getAngleExtent() * t_param;
	}

	public final double toParametric(final double angle) {
		// Inverse of toAngle: the offset from the start is wrapped by normalizeAngle before it is
		// divided by the extent.
		return GeometryUtils.normalizeAngle( angle - getAngleStart()) / getAngleExtent();
	}

	public final double toAngle(final Vector2D v) {
		validate();
		return Vector2D.phi(v.x - center.x, v.y - center.y);
	}

}
