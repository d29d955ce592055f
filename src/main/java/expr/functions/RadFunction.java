/*
 * Computes an angle in radians, either between the tangent directions of two lines or at vertex b
 * for three points. DegFunction and Deg180Function reuse computeAngle and convert its result to
 * degrees.
 */
package expr.functions;

import expr.core.Evaluable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class RadFunction implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        return computeAngle( args );
    }
    
    public static Object computeAngle( Object... args ) {
        double deg = 0;
        if( args.length == 2 ) {
            ILineObject l1 = (ILineObject) args[0];
            ILineObject l2 = (ILineObject) args[1];
            Vector2D v1 = l1.tangent();
            Vector2D v2 = l2.tangent();
            // The raw value is a signed difference of the two direction angles and is normalized
            // below.
            deg = v2.phi() - v1.phi();
        }
        else if( args.length == 3 ) {
            IPointObject ab = (IPointObject) args[0];
            IPointObject b = (IPointObject) args[1];
            IPointObject bc = (IPointObject) args[2];
            Vector2D rab = ab.getVector().diff( b.getVector() );
            // Both differences are taken against b's vector, so the angle is measured at the
            // middle point.
            Vector2D rbc = bc.getVector().diff( b.getVector() );
            double phi1 = rbc.phi();
            double phi2 = rab.phi();
            deg = phi1 - phi2;
        }
        else {
            throw new IllegalArgumentException( "rad(..) is defined for (point1, point2, point3), or (line1, line2) only!" );
        }
        // fold the signed difference into the range [0, 2π)
        if( deg > 0 )
            deg = Math.PI * 2 - deg;
        else
            deg = -deg;
        // For example, a raw difference of π/2 becomes 3π/2, and one of -π/2 becomes π/2.
        return deg;
    }
}
