/*
 * Measures a distance with Vector2D.distance: one argument is cast to a line and measured between
 * its coordinates at parameters 0 and 1, otherwise the first two arguments are cast to points and
 * any further arguments are ignored.
 */
package expr.functions;

import expr.core.Evaluable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class DistanceFunction implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        if( args.length == 1 ) {
            // длина отрезка
            ILineObject segment = (ILineObject) args[0];
            return segment.toCoordinate( 0.0 ).distance( segment.toCoordinate( 1.0 ) );
        }
        Vector2D vector0 = ( (IPointObject)( args[0] ) ).getVector();
        Vector2D vector1 = ( (IPointObject)( args[1] ) ).getVector();
        return vector0.distance( vector1 );
    }

}
