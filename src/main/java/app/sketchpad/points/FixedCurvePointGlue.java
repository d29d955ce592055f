/*
 * A curve point whose parameter stays as constructed or loaded. setParameter ignores its argument,
 * so move() keeps the parameter and returns the gap between the curve position at that parameter
 * and the current position. It is saved under its own glue name.
 */
package app.sketchpad.points;

import rus.sketchpad.model.IParametricCurveObject;

import app.settings.NodeReader;
import app.settings.StorageException;

public class FixedCurvePointGlue extends CurvePointGlue {
    public FixedCurvePointGlue(IParametricCurveObject curve, double parameter) {
        super("point-glue:curve-fixed", curve, parameter);
    }

    public FixedCurvePointGlue(NodeReader reader) throws StorageException {
        super("point-glue:curve-fixed", reader);
    }

    public void setParameter(double parameter) {
        // parameter must not be changed
    }
}
