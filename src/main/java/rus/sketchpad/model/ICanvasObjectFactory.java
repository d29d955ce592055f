package rus.sketchpad.model;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.view.ObjectRenderer;

import app.settings.Codec;
import app.sketchpad.controller.CanvasTool;

/**
 * Factory for one kind of canvas object, also acting as its Codec. updateUids calls generateUid
 * repeatedly until the result is free and not vetoed.
 */
public interface ICanvasObjectFactory extends Codec {
    /**
     * Generate new UID.
     */
    public String generateUid(IUIDChecker checker);

    /**
     * Return ID of this factory.
     */
    public String getFactoryID();

    /**
     * Return controller for editing object.
     */
    public CanvasTool getController(ICanvasObject object);

    /**
     * Return current style for object.
     */
    public ObjectRenderer getStyleFactory(ICanvasObject object);

    public boolean isSupported(ICanvasObject object);

    /**
     * Return object wrapper for scripting.
     */
    public Scriptable toScriptable(ICanvasObject object, Scriptable scope);
}
