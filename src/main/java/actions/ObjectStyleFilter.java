/*
 * Object filter that accepts only canvas objects whose style is a CurveStyle.
 */
package actions;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.styles.CurveStyle;

class ObjectStyleFilter implements ObjectFilter {
    public boolean evaluate(ICanvasObject object) {
    	return (object.getStyle() instanceof CurveStyle);
    }
}
