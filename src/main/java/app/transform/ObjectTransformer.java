/*
 * A contract for writing a source object's image under an affine transform into a destination
 * object, and for naming the destination class it handles.
 */
package app.transform;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.IGeomObject;

public interface ObjectTransformer {
    void transform(IGeomObject source, AffineTransform t, IGeomObject destination);
    Class getOperableType();
}
