/*
 * Rebuilds saved sketch objects. The factory registers the set of type ids it accepts, and load
 * reads the node's "type" attribute and calls the matching class's reader constructor. Each id in
 * the set has a branch in load, so adding a type means adding to both.
 */
package app.glue2;

import java.util.HashSet;
import java.util.Set;

import persistence.AbstractTypeFactory;

import rus.sketchpad.model.PropertyExpression;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;

import restriction.CommonModelRestriction;

import app.settings.NodeReader;
import app.settings.StorageException;

import app.sketchpad.scripting.ScriptSource;

public class SketchObjectLoader extends AbstractTypeFactory {
    /**
     * Filled once by the static block, before any instance hands it to the base factory.
     */
    private static final Set typeIds = new HashSet();

    static  {
        typeIds.add("common-mr");
        typeIds.add("curve-style");
        typeIds.add("component-style");
        typeIds.add("curve-label-glue");
        typeIds.add("component-glue:empty");
        typeIds.add("component-glue:point-on-curve");
        typeIds.add("simple-event-listener");
        typeIds.add("property-expression");
        typeIds.add("script-source");
        typeIds.add("component-template");
    }

    public SketchObjectLoader() {
        super(typeIds);
    }

    public Object load(NodeReader reader) throws StorageException {
        // A type with no branch below falls through every check to the StorageException at the
        // end.
        String typeId = reader.getAttribute("type");

        if ("curve-style".equals(typeId)) {
            return new CurveStyle(reader);
        }

        if ("component-style".equals(typeId)) {
            return new ComponentStyle(reader);
        }

        if ("curve-label-glue".equals(typeId)) {
            return new CurveLabelGlue(reader);
        }

        if ("component-glue:empty".equals(typeId)) {
            return new EmptyComponentGlue(reader);
        }

        if ("component-glue:point-on-curve".equals(typeId)) {
            return new PointOnCurveGlue(reader);
        }

        if ("common-mr".equals(typeId)) {
            return new CommonModelRestriction(reader);
        }

        if ("simple-event-listener".equals(typeId)) {
            return new SimpleEventListener(reader);
        }

        if ("property-expression".equals(typeId)) {
            return new PropertyExpression(reader);
        }

        if ("script-source".equals(typeId)) {
            return new ScriptSource(reader);
        }

        if ("component-template".equals(typeId)) {
            return new ComponentTemplate(reader);
        }

        // The message includes the rejected id. The reader constructors above can also throw
        // StorageException for content they cannot read.
        throw new StorageException("Can't load object of type:" + typeId);
    }
}
