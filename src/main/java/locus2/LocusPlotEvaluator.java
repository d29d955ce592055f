/*
 * Serves a PlotLocus both as a point function and as a y-from-x curve. evaluate clamps a point's x
 * into the owner's minX to maxX range; for example, x = 12 with bounds 0 to 10 gives 10. eval
 * returns (t, f(t)), or null where the owner's function gives NaN or an infinity.
 */
package locus2;

import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.ParametricCurve;
import rus.sketchpad.helpers.PointFunction;
import rus.sketchpad.model.Vector2D;

final class LocusPlotEvaluator implements PointFunction, ParametricCurve {
        final PlotLocus owner;

        LocusPlotEvaluator(PlotLocus owner) {
            this.owner = owner;
        }

        public double evaluate(Vector2D origin) {
            if (origin.x > owner.maxX) return owner.maxX;
            if (origin.x < owner.minX) return owner.minX;
            return origin.x;
        }

        public CurveType getType() {
            return CurveType.Y_FROM_X;
        }

        public Vector2D eval(double t) {
            double y = owner.function.eval(t);
            if (Double.isNaN(y) || Double.isInfinite(y)) return null;
            return new Vector2D(t, y);
        }
    }
