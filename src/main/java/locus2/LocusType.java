/*
 * Factory for locus objects. It lists the type names it answers to, creates a LocusGlueController
 * for each object, and maps a stored type attribute to the class that rebuilds it. The renderer
 * for an object is its controller cast to LocusGlueController, so the object must hold such a
 * controller when asked. Transforming and copying loci both throw UnsupportedOperationException.
 */
package locus2;

import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.view.ObjectRenderer;

import app.settings.ConstructionDefaults;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.controller.CanvasTool;
import app.sketchpad.tool.LocusGlueController;
import app.transform.ObjectTransformer;
import labels.generator.LabelGenerators;
import sketchpad.model.geom.AbstractGeomObjectFactory;

public final class LocusType extends AbstractGeomObjectFactory {
    /**
     * Includes grid-style and component-locus, which load does not handle, so loading either of
     * those ends in StorageException.
     */
    private static final Set typeNames = new HashSet(10);

    static {
        typeNames.add("locus");
        typeNames.add("component-locus");
        typeNames.add("locus-glue:locus");
        typeNames.add("locus-glue:plot");
        typeNames.add("locus-glue:plot-parametric");
        typeNames.add("grid-style");
    }

    public LocusType() {
        super(typeNames, "Locus", "component-locus", null, LabelGenerators.curveUid);
    }

    @Override
    public ObjectRenderer getStyleFactory(ICanvasObject object) {
        return ((LocusGlueController) object.getController());
    }

    public CanvasTool getController(ICanvasObject object) {
        return new LocusGlueController(this, object);
    }

    /**
     * Each glue kind has its own loader: the driver-pen tracer, the function plot and the
     * parametric plot. The plain locus object is the fourth branch.
     */
    public Object load(NodeReader node) throws StorageException {
        String type = node.getAttribute("type");
        if ("locus".equals(type)) {
            return new LocusObject(this, node);
        } else if ("locus-glue:locus".equals(type)) {
            return new DriverPenGlue(node);
        } else if ("locus-glue:plot".equals(type)) {
            return new PlotLocus(node);
        } else if ("locus-glue:plot-parametric".equals(type)) {
            return new ParametricLocus(node);
        }
        throw new StorageException("Can't load object of type:" + type);
    }

    public ObjectTransformer getObjectTransformer() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public IGeomObject copyObject(IGeomObject object, IUIDChecker checker, ConstructionDefaults defaults) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
