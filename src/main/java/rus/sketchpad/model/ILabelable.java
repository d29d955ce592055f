package rus.sketchpad.model;

/**
 * Interface of objects that have a label.
 */
public interface ILabelable extends ICanvasObject {
    public String getLabel();

    public void setLabel(String label);

    /** Attach label object near the object. */
    public void stickLabel(ILabelObject label, Vector2D hint, double distance);
}
