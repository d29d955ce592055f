/*
 * Accepts only point objects whose glue is a CurvePointGlue, meaning points bound to a curve. It
 * rejects everything else.
 */
package app.construction.controllers;

import app.sketchpad.points.CurvePointGlue;
import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

public class ExpressionPointFilter implements ObjectFilter {
    public boolean evaluate(ICanvasObject object) {
        return object instanceof IPointObject && object.getGlue() instanceof CurvePointGlue;
    }
}
