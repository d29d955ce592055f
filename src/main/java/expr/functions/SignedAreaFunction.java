/*
 * Computes a signed area from a circle, a filled polygon or a list of point arguments. Circles
 * return πr² and are never negative. Polygon vertices or point vectors go through the shoelace
 * sum, whose sign depends on vertex order. AreaFunction takes the absolute value of this result.
 */
package expr.functions;

import java.util.Iterator;
import java.util.List;

import expr.core.Evaluable;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class SignedAreaFunction implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        return computeArea( args );
    }
    
    public static Object computeArea( Object... args ) {
        if( args.length < 1 ) {
            throw new IllegalArgumentException( "arguments is (circle), (polygon) or (point1, point2, point3, ..., pointN)!" );
        }
        // The first argument must be a canvas object even in the point-list case; for a circle or
        // a polygon, further arguments are ignored.
        ICanvasObject obj = (ICanvasObject) args[0]; 
        if( obj instanceof ICircleObject ) {
            double r = ( (ICircleObject) obj ).getRadius();
            return Math.PI * r * r;
        }
        Vector2D[] vs = null;
        if( obj instanceof IFilledPolygonObject ) {
            // Each element of the polygon's point list is cast to Vector2D.
            List points = ( ( IFilledPolygonObject ) args[0] ).getPoints();
            vs = new Vector2D[points.size()];
            int i = 0;
            for( Iterator it = points.iterator(); it.hasNext(); i++ ) {
                vs[i] = (Vector2D) it.next();
            }
        }
        else {
            vs = new Vector2D[ args.length ];
            for( int i = 0; i < args.length; i++ ) {
                // Every argument must be a point, or the cast throws ClassCastException.
                vs[i] = ( (IPointObject) args[i] ).getVector();
            }
        }
        // shoelace formula over the closed vertex loop
        double sum = 0;
        // The loop starts from the last vertex so the edge from the last back to the first is
        // included; an empty polygon list makes this index -1 and throws.
        Vector2D v = vs[ vs.length - 1 ];
        for ( int i = 0; i < vs.length; i++ ) {
            Vector2D vi = vs[i];
            sum += v.x * vi.y - v.y * vi.x;
            v = vi;
        }
        // Negation fixes the sign: the square (0,0), (1,0), (1,1), (0,1) gives a sum of 2 and a
        // result of -1, while the reverse order gives 1.
        sum = -sum / 2;
        return sum;
    }
}
