package rus.sketchpad.model;

import java.awt.geom.AffineTransform;
import java.io.Serializable;
import java.util.Random;

/**
 * 	Two dimensional vector.
 *
 */
public final class Vector2D implements Serializable, Cloneable {
	/**
	 * Shared instance; this is safe because the fields are final.
	 */
	public static final Vector2D 	ZERO = new Vector2D(0,0);

	/**
	 * Components fall in [0, l), whereas the Random constructor gives [-l, l).
	 */
	public static Vector2D random(double l) {
		return new Vector2D(Math.random() * l, Math.random() * l);
	}

	public Vector2D(Random rnd, double l) {
		x = (2 * rnd.nextDouble() - 1) * l;
		y = (2 * rnd.nextDouble() - 1) * l;
	}

	public Vector2D(double x, double y) {
		// NaN and infinities are rejected only when assertions are enabled.
		assert !Double.isInfinite(x) && !Double.isNaN(x) : "x should be a number:" + x;
		assert !Double.isInfinite(y) && !Double.isNaN(y) : "y should be a number:" + y;
		this.x = x;
		this.y = y;
	}

	public final double 	x;
	public final double 	y;

	public double	getX() {
		return x;
	}
	
	public double	x() {
		return x;
	}

	public double	getY() {
		return y;
	}
	
	public double	y() {
		return y;
	}

	public Vector2D translate(Vector2D d) {
		return new Vector2D(x + d.x, y + d.y);
	}

	public Vector2D translate(double dx, double dy) {
		return new Vector2D(x + dx, y + dy);
	}

	public double distance(Vector2D a) {
		return Math.sqrt((x - a.x) * (x - a.x) + (y - a.y) * (y - a.y));
	}

	public double distance2(Vector2D a) {
		return (x - a.x) * (x - a.x) + (y - a.y) * (y - a.y);
	}

	/**
	 * A = (x,y)
	 * @return Math.sqrt(x * x + y * y)
	 */
	public double abs() {
		return Math.sqrt(x * x + y * y);
	}

	public double abs2() {
		return x * x + y * y;
	}

	public double dotprod(Vector2D d) {
		return x * d.x + y * d.y;
	}

	public double crossprod(Vector2D d) {
		return x * d.y - y * d.x;
	}

	/**
	 * Lor = max(|x|, |y|)
	 */
	public double labs() {
		return Math.max(Math.abs(x), Math.abs(y));
	}

	public double ldistance(Vector2D a) {
		return Math.max(Math.abs(x - a.x), Math.abs(y - a.y));
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Vector2D)) return false;
		Vector2D from = (Vector2D) o;
		return x == from.x && y == from.y;

	}

	/**
	 * A = (x1,y1) B = (x2,y2)
	 * A - B = (x1 - x2,y1 - y2)
	 */
	public Vector2D diff(Vector2D d) {
		return new Vector2D(x - d.x, y - d.y);
	}

	/**
	 * A = (x1,y1) B = (x2,y2)
	 * A + B = (x1 + x2,y1 + y2)
	 */
	public Vector2D add(Vector2D d) {
		return new Vector2D(x + d.x, y + d.y);
	}

	public Vector2D perpend() {
		return new Vector2D(-y, x);
	}

	public Vector2D project(Vector2D source) {
		// source must be non-zero, since l is its squared length and is used as a divisor.
		double l = source.abs2();
		return new Vector2D(source.x * source.dotprod(this) / l, source.y * source.dotprod(this) / l);
	}

	/**
	 * Returns (k1, k2) such that this = k1*d1 + k2*d2. d1 and d2 must not be parallel. The branch
	 * divides by the larger x component. Example: d1=(1,0), d2=(0,1), this=(3,4) gives k2=4, k1=3.
	 */
	public Vector2D projectNonOrthogonal(Vector2D d1, Vector2D d2) {
		double k1, k2;

		if (Math.abs(d1.x) > Math.abs(d2.x)) {
			k2 = (y *  d1.x - x * d1.y) / (d2.y * d1.x - d2.x * d1.y);
			k1 = (x - k2 * d2.x) / d1.x;
		}
		else {
			k1 = (y * d2.x -x * d2.y) / (-d2.y * d1.x + d2.x * d1.y);
			k2 = (x - k1 * d1.x) / d2.x;
		}

		return new Vector2D(k1, k2);
	}
	
	/**
	 * Multiply by number
	 * A = (x,y)
	 * a * A = (a * x,a * y)
	 */
	public Vector2D homothety(double a) {
		return new Vector2D(x * a, y * a);
	}

	/**
	 * Multiply by number
	 * A = (x,y)
	 * a * A = (a * x,a * y)
	 */
	
	public Vector2D mul(double a) {
		return homothety(a);
	}

	public int hashCode() {
		// Adding 0.0 turns -0.0 into 0.0. equals treats them as equal, so they must hash alike.
		long bits = Double.doubleToLongBits(x + 0.0);
		int result = (int) (bits ^ (bits >>> 32));
		bits = Double.doubleToLongBits(y + 0.0);
		return 29 * result + (int) (bits ^ (bits >>> 32));
	}

	/**
	 * Thought as complex number, return its argument or polar angle.
	 * @return (atan2(y,x) < 0? 2pi + atan2(y,x): atan2(y,x))
	 */
	public double phi() {
		return phi(x, y);
	}

	/**
	 * Geometric angle between this and Q vectors. 
	 * @return angle between this and Q vectors.
	 */
	public double phi(Vector2D q) {
		// Vectors with squared length up to 1e-10 count as zero and give angle 0.
		if (q.abs2() <= 1.0e-10 || abs2() <= 1.0e-10)
			return 0.0;
		// (dot product, cross product) has the angle from this to q, in [0, 2pi). Example:
		// this=(1,0), q=(0,1) gives (0,1), which is pi/2.
		Vector2D prod = new Vector2D(q.x * x + q.y * y, q.y * x - q.x * y);
		return prod.phi();
	}
	
	/**
	 * Point's "argument".
	 * For (0,0) angle is 0
	 * @return (atan2(py,px) < 0? 2pi + atan2(py,px)
	 */
	public static double phi(double px, double py) {
		double phi = Math.atan2(py,px);
		// atan2 returns values in (-pi, pi]; negative ones are shifted into [0, 2pi).
		if (phi < 0)
			return phi + 2 * Math.PI;
		else
			return phi;
	}
	
	public Vector2D norm() {
		double abs = abs();
		// A zero vector cannot be scaled to unit length, so it is returned unchanged.
		if (abs == 0) return this;
		return new Vector2D(x / abs, y / abs);
		
	}

	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new RuntimeException("A!! Panic!! I can't believe it!");
		}
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}

	/**
	 * Perform rotation of one vector on some angles.
	 * Rotation is counterlockwize!
	 * @param angle angle of rotation in radians. Positive angle means counterlockwise direction.
	 */
	public Vector2D rotate(double angle){
		// Example: (1,0) rotated by pi/2 gives about (0,1).
		return new Vector2D(x * Math.cos(angle) - y * Math.sin(angle), y * Math.cos(angle) + x * Math.sin(angle));
	}

	public Vector2D transform(AffineTransform at){
		double[] p = new double[]{x,y};
		at.transform(p,0,p,0,1);
		return new Vector2D(p[0],p[1]);
	}

}
