/*
 * Produces display text for sketch objects. A transformation is described by its glue: each known
 * glue kind picks a localized MessageFormat pattern from SketchpadResources and fills it with the
 * glue's points, angle, factor or mirror. Points are formatted through the HTML helpers. Functions
 * render as name(variable), and labelled objects with a non-empty label render as an HTML string
 * of their name or line variant plus the label body. Anything else, null included, goes through
 * String.valueOf.
 */
package app.editor;

import java.text.MessageFormat;

import app.functions.FunctionObject;
import app.glue.FivePointHomothetyGlue;
import app.glue.GenericHomothetyGlue;
import app.glue.GenericRotationGlue;
import app.glue.HomothetyFixedGlue;
import app.glue.HomothetyFourPointsGlue;
import app.glue.ReflectionLineGlue;
import app.glue.RotationFixedGlue;
import app.glue.RotationGlue;
import app.glue.ThreePointRotationGlue;
import app.glue.TransformationObject;
import app.glue.TranslationFixedGlue;
import app.glue.TranslationTwoPointsGlue;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.view.HtmlUtils;

public class TransformFormatter implements ObjectFormatter {
    public String toString(Object o) {
        if (o instanceof TransformationObject) {
            TransformationObject obj = (TransformationObject) o;
            IGlue glue = obj.getGlue();
            // The first matching glue branch wins, so a glue class that extends another listed one
            // must be tested before it; a glue matching none falls through to the function and
            // label checks below.
            if (glue instanceof TranslationFixedGlue) {
                TranslationFixedGlue g = (TranslationFixedGlue) glue;
                // MessageFormat fills {0}, {1} and so on in the localized pattern in argument
                // order and formats numbers by locale; a literal apostrophe in these patterns has
                // to be written twice.
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.translation.fixed"), g.getVector());
            } else if (glue instanceof TranslationTwoPointsGlue) {
                TranslationTwoPointsGlue g = (TranslationTwoPointsGlue) glue;
                // Each point passes through the default formatter and then HtmlUtils.getBody
                // before going into the pattern.
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.translation.2points"),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getFirstPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getSecondPoint()))
                        );
            } else if (glue instanceof GenericRotationGlue) {
                GenericRotationGlue g = (GenericRotationGlue) glue;
                // The angle and the rotation center are passed as they are and formatted by
                // MessageFormat itself.
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.rotation.generic"),
                        g.getAngle(), g.getRotationCenter()
                        );
            } else if (glue instanceof RotationFixedGlue) {
                RotationFixedGlue g = (RotationFixedGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.rotation.fixed"),
                        g.getAngle(), HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getCenterPoint()))
                        );
            } else if (glue instanceof ThreePointRotationGlue) {
                ThreePointRotationGlue g = (ThreePointRotationGlue) glue;
                // The first point, angle center point, second point and rotation center fill {0}
                // to {3} in that order.
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.rotation.3points"),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getFirstPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getAngleCenterPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getSecondPoint())),
                        g.getRotationCenter()
                        );
            } else if (glue instanceof RotationGlue) {
                RotationGlue g = (RotationGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.rotation.4points"),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getFirstPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getAngleCenterPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getSecondPoint())),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getCenterPoint()))
                        );
            } else if (glue instanceof GenericHomothetyGlue) {
                GenericHomothetyGlue g = (GenericHomothetyGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.homothety.0"),
                        g.getFactor(), g.getCenter()
                        );
            } else if (glue instanceof HomothetyFixedGlue) {
                // Shares the homothety.1 pattern with FivePointHomothetyGlue, while
                // GenericHomothetyGlue and HomothetyFourPointsGlue share homothety.0.
                HomothetyFixedGlue g = (HomothetyFixedGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.homothety.1"),
                        g.getFactor(), g.getCenter()
                        );
            } else if (glue instanceof HomothetyFourPointsGlue) {
                HomothetyFourPointsGlue g = (HomothetyFourPointsGlue) glue;
                // The factor is read not from the glue but from the x scale of the controlled
                // object's transform, which must be a TransformationObject or the cast throws
                // ClassCastException.
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.homothety.0"),
                        ((TransformationObject) g.getControlledObject()).getTransform().getScaleX(), g.getCenter()
                        );
            } else if (glue instanceof FivePointHomothetyGlue) {
                FivePointHomothetyGlue g = (FivePointHomothetyGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.homothety.1"),
                        ((TransformationObject) g.getControlledObject()).getTransform().getScaleX(), g.getCenter()
                        );
            } else if (glue instanceof ReflectionLineGlue) {
                ReflectionLineGlue g = (ReflectionLineGlue) glue;
                return MessageFormat.format(
                        SketchpadResources.getString("transformations.formatter.reflection"),
                        HtmlUtils.getBody(HtmlUtils.defaultFormatter.toString(g.getMirror()))
                        );
            }
        }

        // Functions show as name(variable), so f and x give f(x).
        if (o instanceof FunctionObject) {
            FunctionObject fn = (FunctionObject) o;
            return fn.getFunctionName() + "(" + fn.getVariableName() + ")";
        } else if (o instanceof ILabelable) {
            ILabelable labelable = (ILabelable) o;
            String label = labelable.getLabel();
            // A null or empty label falls back to String.valueOf. Otherwise the label body is
            // joined to the name with one space, so name AB and body c give AB c before
            // wrapAsHtml.
            if (label != null && label.length() > 0) {
                String body      = HtmlUtils.getBody(label);
                // Line objects put their line variant in place of the name.
                if (o instanceof ILineObject) {
                    ILineObject line = (ILineObject) o;
                    return HtmlUtils.wrapAsHtml(String.format("%1$s %2$s", line.getLineVariant(), body));
                }
                return HtmlUtils.wrapAsHtml(String.format("%1$s %2$s", labelable.getName(), body));
            }
            else
                return String.valueOf(o);
        } else
            return String.valueOf(o);
    }

}
