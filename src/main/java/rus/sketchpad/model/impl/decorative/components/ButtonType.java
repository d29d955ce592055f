/*
 * Factory for the four button-like component kinds named in TYPES: load picks the concrete class
 * from the stored type attribute, and checkboxes get extra support checks and their own scripting
 * wrapper.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.ButtonView;
import app.sketchpad.tool.ComponentResizeTool;
import rus.sketchpad.model.ICanvasObject;

public class ButtonType extends ComponentFactory {
    private static final Set TYPES = new HashSet(10);

    static {
        TYPES.add("button");
        TYPES.add("checkbox");
        TYPES.add("simple-button");
        TYPES.add("animate-button");
    }

    public ButtonType() {
        super("Button", "component-button", TYPES);
    }

    @Override
    public ComponentResizeTool getController(ICanvasObject obj) {
        // Casts without checking, so obj must implement ActionComponentObject.
        return new ButtonView(this, (ActionComponentObject) obj);
    }

    public Object load(NodeReader reader) throws StorageException {
        // Any value other than the four names ends in IllegalArgumentException.
        String type = reader.getAttribute("type");
        if("button".equals(type))
            return new ButtonObject(this, reader);
        else if("checkbox".equals(type))
            return new CheckboxObject(this, reader);
        else if("simple-button".equals(type))
            return new SimpleButtonObject(this, reader);
        else if("animate-button".equals(type))
            return new AnimateButtonObject(this, reader);
        else
            throw new IllegalArgumentException("Unknown type '" + type + "'");
    }

    @Override
    public boolean isSupported(ICanvasObject object) {
        // Checkboxes are accepted here even if the base check would reject them.
        return object instanceof CheckboxObject || super.isSupported(object);
    }

    @Override
    public Scriptable toScriptable(ICanvasObject obj, Scriptable scope) {
        // Checkboxes are wrapped in CheckBoxScriptable; all other objects use the base wrapper.
        if(obj instanceof CheckboxObject)
            return new CheckBoxScriptable(scope, (CheckboxObject) obj);
        return super.toScriptable(obj, scope);
    }
}
