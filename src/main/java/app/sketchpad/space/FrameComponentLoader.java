/*
 * Builds the frame-related model objects read from storage and supplies the controller used to
 * resize a frame. The constructor hands four type strings, a name, a key and a renderer to the
 * base factory. load picks which class to construct from the node's "type" attribute.
 * getController wraps a frame in a FrameResizeController. One shared instance is exposed through
 * getInstance.
 */
package app.sketchpad.space;

import sheet.AbstractCanvasObjectFactory;

import app.sketchpad.tool.BaseComponentController;
import app.sketchpad.tool.FrameResizeController;

import java.util.HashSet;
import java.util.Set;

import app.paint.FrameRenderer;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.styles.FrameStyle;

import app.settings.NodeReader;
import app.settings.StorageException;

/**
 * Loader for frames.
 */
public class FrameComponentLoader extends AbstractCanvasObjectFactory {
    /**
     * The set and its static block come before INSTANCE in the text, so the set is already filled
     * when the singleton's constructor passes it to the superclass.
     */
    private static final Set knownTypes = new HashSet(10);

    static {
        knownTypes.add("frame-style");
        knownTypes.add("frame");
        knownTypes.add("frame:empty-glue");
        knownTypes.add("frame-template");        
    }

    /**
     * Constructor.
     */
    public FrameComponentLoader() {
        super(knownTypes, "Frame", "component-frame", new FrameRenderer());
    }

    /**
     * Load object of a known type.
     */
    public Object load(NodeReader r) throws StorageException {
        // A missing attribute gives null, which matches no branch and ends in the exception below,
        // as does any unlisted type.
        String type = r.getAttribute("type");
        if ("frame".equals(type)) {
            // Only frames receive this loader, so a frame loaded here has this loader as its
            // factory.
            return new FrameObject(this, r);
        }
        if ("frame:empty-glue".equals(type)) {
            return new FrameEmptyGlue(r);
        }
        if ("frame-style".equals(type)) {
            return new FrameStyle(r);
        }
        if ("frame-template".equals(type)) {
            return new FrameTemplate(r);
        }

        throw new IllegalArgumentException("Unknown type '" + type + "'");
    }

    /**
     * Provide controller for canvas object.
     *
     * @param object the object
     * @return controller
     */
    public BaseComponentController getController(ICanvasObject object) {
        // Any object that is not a FrameObject fails the cast with a ClassCastException.
        return new FrameResizeController(this, (FrameObject)object);
    }
    
    public static FrameComponentLoader getInstance() {
        return INSTANCE;
    }
    
    /** Instance as singleton. */
    private final static FrameComponentLoader INSTANCE = new FrameComponentLoader();
}
