/*
 * Returns the y component of a point's or vector object's vector. Points are tested first.
 */
package expr.functions;

import expr.core.Evaluable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;

public class GetYFunction implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        if ( args[0] instanceof IPointObject )
            return ( (IPointObject)( args[0] ) ).getVector().y;
        if ( args[0] instanceof IVectorObject )
            return ( (IVectorObject)( args[0] ) ).getVector().y;	
        // Any other argument, null included, fails here with its string form.
        throw new IllegalArgumentException( "argument may be point or vector, but got " + args[0] ); 
    }

}
