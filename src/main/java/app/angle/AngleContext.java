/*
 * Creates and loads the angle-related sheet objects: the angle itself, its style, its glues and
 * its template. The set of type names goes to the superclass together with an AnglePainter. load
 * picks the class to build from the node's type attribute, so a name added to the set also needs
 * its own branch there. Labels come from the curve label generator, and each angle object gets an
 * AngleProximity as its controller.
 */
package app.angle;

import java.util.HashSet;
import java.util.Set;

import app.paint.AnglePainter;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.AngleProximity;
import labels.generator.LabelGenerators;
import labels.generator.UidGenerator;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelableFactory;
import rus.sketchpad.view.styles.AngleStyle;
import sheet.AbstractCanvasObjectFactory;

/**
 * Фабрика углов.
 */
public class AngleContext extends AbstractCanvasObjectFactory implements ILabelableFactory {
    /**
     * Type names this factory answers for; each of the five entries has a matching branch in load.
     */
    private static final Set TYPE_NAMES = new HashSet(10);

    static {
        TYPE_NAMES.add("angle");
        TYPE_NAMES.add("angle-style");
        TYPE_NAMES.add("angle-label-glue");
        TYPE_NAMES.add("angle-glue:three-points");
        TYPE_NAMES.add(AngleTemplate.TYPE_ID);
    }

    public AngleContext() {
        super(TYPE_NAMES, "Angle", "component-angle", new AnglePainter());
    }

    public UidGenerator getLabelGenerator() {
        return LabelGenerators.curveUid;
    }

    /**
     * The object must be an IAngleObject; any other object fails the cast.
     */
    public AngleProximity getController(ICanvasObject object) {
        return new AngleProximity(this, (IAngleObject) object);
    }

    public Object load(NodeReader reader) throws StorageException {
        String type = reader.getAttribute("type");
        if ("angle".equals(type)) {
            return new AngleObject(this, reader);
        } else if ("angle-style".equals(type)) {
            return new AngleStyle(reader);
        } else if ("angle-label-glue".equals(type)) {
            return new AngleLabelGlue(reader);
        } else if ("angle-glue:three-points".equals(type)) {
            return new AngleGlue(reader);
        } else if (AngleTemplate.TYPE_ID.equals(type)) {
            return new AngleTemplate(reader);
        }
        // Reached for any type not in the set, including a missing attribute, since equals with
        // null matches no branch.
        throw new StorageException("Can't load object of type:" + type);
    }
}
