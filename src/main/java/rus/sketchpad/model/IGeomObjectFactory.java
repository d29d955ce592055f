package rus.sketchpad.model;

import rus.sketchpad.global.IUIDChecker;

import app.settings.ConstructionDefaults;
import app.transform.ObjectTransformer;

/**
 * Interface for factories of primitives.
 */
public interface IGeomObjectFactory extends ICanvasObjectFactory {
    /**
     * Return transformer for objects of this type.
     */
    public ObjectTransformer getObjectTransformer();

    /**
     * Copies source using the given construction defaults; oracle is the IUIDChecker consulted for
     * UIDs already in use.
     */
    public IGeomObject copyObject(final IGeomObject source, final IUIDChecker oracle, ConstructionDefaults defaults);
}
