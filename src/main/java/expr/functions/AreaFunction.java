/*
 * Returns the unsigned area as the absolute value of SignedAreaFunction.computeArea for the same
 * arguments, so circles, polygons and point lists all work.
 */
package expr.functions;

import expr.core.Evaluable;

public class AreaFunction implements Evaluable {

    @Override
    public Object evaluate( Object... args ) {
        double absArea = Math.abs( ( (Double) SignedAreaFunction.computeArea( args ) ).doubleValue() );
        return absArea;
    }

}
