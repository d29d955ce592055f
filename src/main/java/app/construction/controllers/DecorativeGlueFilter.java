/*
 * Accepts a canvas object only when it is a TextObject whose glue is an ExpressionGlue. A null
 * object or any other type fails the instanceof test and is rejected.
 */
package app.construction.controllers;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

class DecorativeGlueFilter implements ObjectFilter {
    public boolean evaluate(ICanvasObject object) {
        if (object instanceof TextObject) {
            TextObject textObject = (TextObject) object;
            return (textObject.getGlue() instanceof ExpressionGlue);
        }
        return false;
    }
}
