/*
 * Converts the radian angle from RadFunction.computeAngle to degrees, then moves values above 180
 * down by 360, so 270 becomes -90 and 180 stays 180.
 */
package expr.functions;

import expr.core.Evaluable;

public class Deg180Function implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        double deg = ( ( Double ) ( RadFunction.computeAngle( args ) ) ) / Math.PI * 180;
        if( deg > 180 )
            return deg - 360;
        return deg;
    }

}
