/*
 * Gives plain text for objects: text objects and function objects give their own text, labels give
 * the body of their label text via HtmlUtils.getBody, and anything else, null included, goes
 * through String.valueOf.
 */
package app.editor;

import app.functions.FunctionObject;
import label.Label;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.HtmlUtils;

public class TextFormatter implements ObjectFormatter {
    public String toString(Object o) {
        if (o instanceof TextObject) {
            return ((TextObject) o).getText();
        }
        if (o instanceof Label) {
            return HtmlUtils.getBody(((Label) o).getLabelText());
        }
        if (o instanceof FunctionObject) {
            FunctionObject fn = (FunctionObject) o;
            return fn.getText();
        }
        return String.valueOf(o);
    }

}
