/*
 * Turns sketch objects into display strings, mostly HTML fragments, for the formula editor. A text
 * object glued to an expression shows its formula as a paragraph, or else its prefix, or else its
 * uid. Other text objects and labels show their HTML body wrapped with their style declaration. A
 * function object shows its name, and any other value shows its string form, tinted with its
 * label's colour when it has a label.
 */
package app.editor;

import app.construction.controllers.TextLabelController;
import app.functions.FunctionObject;
import app.settings.ValueCodec;

import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.LabelStyle;

public class ValueFormatter 
 implements ObjectFormatter {

    public String toString(Object obj) {
        if (obj instanceof TextObject) {
            TextObject obj2 = (TextObject)obj;
            ComponentStyle s = (ComponentStyle)obj2.getStyle();
            // The glue branch returns before the style is used, so glued text never gets the text
            // object's style.
            if (obj2.getGlue() instanceof ExpressionGlue) {
                ExpressionGlue glue = (ExpressionGlue)obj2.getGlue();
                if (glue.isShowFormula())
                    return "<p>" + glue.getFormula() + "</p>";
                else
                if (glue.isShowPrefix())
                    return glue.getPrefix();
                else
                    return obj2.getUid();
            }
            String s2 = HtmlUtils.getBody(obj2.getText());
            return HtmlUtils.wrapWithStyle(s.toStyleDeclaration(), s2);
        }
        else
        if (obj instanceof ILabelObject) {
            ILabelObject obj2 = (ILabelObject)obj;
            LabelStyle s = (LabelStyle)obj2.getStyle();
            String s2 = HtmlUtils.getBody(obj2.getLabelText());
            return HtmlUtils.wrapWithStyle(s.toStyleDeclaration(), s2);
        }
        else
        if (obj instanceof FunctionObject) {
            FunctionObject fn = (FunctionObject)obj;
            return fn.getFunctionName();
        }
        else {
            String s = String.valueOf(obj);
            // Only the colour is taken from the label style, as a body colour rule; without a
            // label the plain string is returned unchanged.
            if (obj instanceof ILabelable) {
                ILabelObject label = TextLabelController.findLabel((ILabelable)obj);
                if (label != null) {
                    LabelStyle style = (LabelStyle)label.getStyle();
                    s = HtmlUtils.getBody(s);
                    return HtmlUtils.wrapWithStyle(
                        "body{color:" + 
                            ValueCodec.formatColor(style.getColor(), false) + "}", s);
                }

            }
            return s;
        }
    }
}
