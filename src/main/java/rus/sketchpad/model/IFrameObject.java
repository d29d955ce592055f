package rus.sketchpad.model;

import dom.events.EventTargetSource;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;

/**
 * Interface for embeddable frame objects on canvas.
 */
public interface IFrameObject extends EventTargetSource, ICanvasObject, IFrame {
    /**
     * ModelHelpers.allObjects casts every entry of a frame's getFrames list to this type and
     * searches it recursively.
     */
    public SelectionBorder getBorder();

    /** Return location of object on canvas. */
    public Vector2D getLocation();

    /** Add frame to list of child frames. */
    public void addFrame(IFrameObject newChild);

    /** Remove frame from list of children frames. */
    public void removeFrame(IFrameObject oldChild);
}
