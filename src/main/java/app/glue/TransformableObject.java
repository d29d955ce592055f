package app.glue;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;

/**
 * Implemented by objects whose AffineTransform a glue sets during validation.
 */
public interface TransformableObject extends ICanvasObject {
    /**
     * Returns a {@link java.awt.geom.AffineTransform} of the given object. Transform is validated
     * before returning.
     */
    AffineTransform getTransform();

    /**
     * Returns a {@link java.awt.geom.AffineTransform} of the given object. Transform is not
     * validated before returning (may be out of date).
     */
    AffineTransform getTransformImpl();

    /**
     * Sets <code>transform</code> to the given object.
     */
    void setTransform(AffineTransform transform);

    /**
     * RotationGlue.validate passes an HTML formula string here.
     */
    void setText(String text);

    /**
     * Notifies the object that its transform was modified.
     */
    void transformUpdated();
}
