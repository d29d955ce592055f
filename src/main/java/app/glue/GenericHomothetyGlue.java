/*
 * Holds a homothety given directly by a numeric center and factor, with no parent objects. Because
 * of that, it depends on nothing on the canvas, its parents always count as valid, and
 * substitution always declines. validate rebuilds the controlled object's transform as a scaling
 * by factor about (centerX, centerY) and sets a formula text. Each setter stores its value and
 * then calls invalidateControlled, since validate reads only these fields. save and the NodeReader
 * constructor use the same three child names.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Склейка для хранения данных о гомотетии, заданной центром и коэффициентом
 */
public class GenericHomothetyGlue extends ParentGlue implements HomothetyGlue {

    /** Коэффициент гомотетии */
    private double factor;
    /** Координата X центра гомотетии */
    private double centerX;
    /** Координата Y центра гомотетии */
    private double centerY;


    public GenericHomothetyGlue(double centerX, double centerY, double factor) {
        // Unlike the point-based glues, no addParent call follows, so the parent list stays empty.
        super("transformation-glue:generic-homothety");
        this.centerX = centerX;
        this.centerY = centerY;
        this.factor = factor;
    }

    public GenericHomothetyGlue(NodeReader source) throws StorageException {
        super(source, "transformation-glue:generic-homothety");
        centerX = source.getChild("centerX").getDouble();
        centerY = source.getChild("centerY").getDouble();
        factor = source.getChild("factor").getDouble();
    }

    public Class getParentType(int i) {
        // There are no parent slots, so every index is rejected.
        throw new IllegalArgumentException("GenericHomothetyGlue has no parents!");
    }

    public void validate() {
        TransformableObject ctrl = (TransformableObject) getControlledObject();
        AffineTransform t = ctrl.getTransformImpl();
        t.setToIdentity();
        // The steps compose to x -> center + factor(x - center). Example: center (2,0) with factor
        // 0.5 maps point (4,0) to (3,0).
        t.translate(centerX, centerY);
        t.scale(factor, factor);
        t.translate(-centerX, -centerY);
        // The text rounds to one decimal with %.1f; the transform itself uses the full values.
        ctrl.setText(String.format("<html><body><formula formula=\"__hom(%1$.1f;%2$.1f;%3$.1f)\"></body></html>", centerX, centerY, factor));

    }

    public boolean isDepends(ICanvasObject canvasObject) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    public Vector2D transferMovement(ICanvasObject obj, Vector2D delta) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObj, ICanvasObject newObj) throws ObjectSubstitutionException {
        // There is no parent that could be replaced.
        return false;
    }

    public Vector2D move(Vector2D delta) {
        ((IComponentObject) getControlledObject()).shiftLocation(delta);
        return delta;
    }


    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getFactor() {
        return factor;
    }


    public void setFactor(double factor) {
        this.factor = factor;
        invalidateControlled();
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
        invalidateControlled();
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
        invalidateControlled();
    }

    public Vector2D getCenter() {
        // A new vector is built on each call, so changing it does not move the center; use
        // setCenter for that.
        return new Vector2D(centerX, centerY);
    }

    public void setCenter(Vector2D center) {
        centerX = center.x;
        centerY = center.y;
        invalidateControlled();
    }

    /**
     * сохранить
     */
    @Override
    public void save(NodeWriter output) throws StorageException {
        // Writes factor, centerX and centerY, the names the NodeReader constructor reads back.
        super.save(output);
        output.openChild("factor").putDouble(factor);
        output.openChild("centerX").putDouble(centerX);
        output.openChild("centerY").putDouble(centerY);
    }
}
