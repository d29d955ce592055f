package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

/**
 * Parametric curve is curve x(t),y(t).
 *
 */

public interface ParametricCurve {
    
    /** returns type of this parametric curve */
    public CurveType getType();

    /** Evaluate curve at parameter t. */
    public Vector2D eval(double t);

}
