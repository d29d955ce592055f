/*
 * Adapts a DriverPenGlue into a parametric curve. Evaluating at t moves the driver to parameter t
 * on its curve, then returns the pen's resulting position, or null while the pen is invalid. Each
 * call leaves the driver at the last t it was given.
 */
package locus2;

import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.ParametricCurve;
import rus.sketchpad.model.Vector2D;

import app.sketchpad.points.CurvePointGlue;

final class GlueCurveSource implements ParametricCurve {
        final DriverPenGlue glue;

        GlueCurveSource(DriverPenGlue glue) {
            this.glue = glue;
        }

        public CurveType getType() {
            return CurveType.GENERAL;
        }

        public Vector2D eval(double t) {
            CurvePointGlue g = (CurvePointGlue) glue.driver.getGlue();
            g.setParameter(t);
            if (glue.pen.isValid()) return glue.pen.getVector();
            return null;
        }
    }
