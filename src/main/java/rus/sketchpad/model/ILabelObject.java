package rus.sketchpad.model;

import java.awt.geom.Rectangle2D;

/**
 * Interface for mathematical object labels on canvas.
 */
public interface ILabelObject extends IDecorativeObject {
    public String getLabelText();

    public Vector2D getOrigin();

    public Rectangle2D getBounds();

    /**
     * The labelled object this label belongs to.
     */
    public ILabelable getParent();
}
