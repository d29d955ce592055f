package app.sketchpad.space;

import rus.sketchpad.model.ICanvasObject;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.FrameStyle;

/**
 * Template for Frames.
 */
public class FrameTemplate extends CanvasObjectTemplate {

    /**
     * The same string the loader maps to FrameTemplate when reading stored data.
     */
    public static final String TYPE_ID = "frame-template";

    /**
     * Constructor
     * @param style - style.
     * @param template - editable item
     */
    public FrameTemplate(FrameStyle style, EditableItem template) {
        super(style, template);
    }

    /**
     * Constructor
     * @param r - according to schema
     * @throws StorageException when r is broken.
     */
    public FrameTemplate(NodeReader r) throws StorageException {
        super(r);
    }

    /**
     * Use template to init control
     * @param object
     */
    @Override
    public void setup(ICanvasObject object) {
        super.setup(object);
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    @Override
    public void save(NodeWriter to) throws StorageException {
        super.save(to);
    }

    /**
     * Untyped overload; throws ClassCastException for anything that is not an ICanvasObject.
     */
    public void setup(Object object) {
        setup((ICanvasObject)object);
    }
}
