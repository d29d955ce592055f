/*
 * Registers the type names for filled locus areas and their glue. It creates a LocusController for
 * each area and rebuilds areas or glues from storage according to their type attribute. The
 * renderer for an object is the object's own controller, cast to LocusController.
 */
package locus2;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.ObjectRenderer;

import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.controller.CanvasTool;
import app.sketchpad.tool.LocusController;
import sheet.AbstractCanvasObjectFactory;

/**
 * Площадь под curve на геометрическом расстоянии
 */
public final class FilledLocusAreaType extends AbstractCanvasObjectFactory {
    /**
     * Shared by every instance and filled once by the static block. The component name is also
     * passed to the super constructor as a separate argument.
     */
    private static final Set typeNames = new HashSet(10);

    static {
        typeNames.add("filled-locus-area");
        typeNames.add("component-filled-locus-area");
        typeNames.add("filled-locus-area:locus-glue");
    }

    public FilledLocusAreaType() {
        super(typeNames, "Filled-locus-area", "component-filled-locus-area", null);
    }

    public CanvasTool getController(ICanvasObject object) {
        return new LocusController(this, (FilledLocusArea) object);
    }

    @Override
    public ObjectRenderer getStyleFactory(ICanvasObject object) {
        return ((LocusController) object.getController());
    }

    /**
     * Only the area and glue types load here. Any other type attribute, including the component
     * name, raises StorageException.
     */
    public Object load(NodeReader node) throws StorageException {
        String type = node.getAttribute("type");
        if ("filled-locus-area".equals(type)) {
            return new FilledLocusArea(this, node);
        } else if ("filled-locus-area:locus-glue".equals(type)) {
            return new FilledLocusGlue(node);
        }
        throw new StorageException("Can't load object of type:" + type);
    }
}
