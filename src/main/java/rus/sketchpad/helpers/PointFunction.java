package rus.sketchpad.helpers;

import rus.sketchpad.model.Vector2D;

/**
 * Function that accepts canvas objects coordinate and returns some value.  
 */

public interface PointFunction {
    
    /** Evaluates function at coordinate. */
    public double evaluate(Vector2D point);

}
