/*
 * Factory for scalar function components. It registers the two type names it supports, rebuilds a
 * FunctionObject from stored data, supplies the editing tool, and wraps a function for scripts as
 * a FunctionCallable. getController and toScriptable both cast the given canvas object to
 * FunctionObject.
 */
package app.functions;

import app.sketchpad.tool.ComponentResizeTool;
import app.sketchpad.tool.ExpressionComponentTool;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.ComponentFactory;

import app.settings.NodeReader;
import app.settings.StorageException;

public class ScalarFunctionComponent extends ComponentFactory {

    /**
     * Filled once in the static block and shared by every factory instance.
     */
    private static final Set supportedTypes = new HashSet(10);
    static {
        supportedTypes.add("scalar-function");
        supportedTypes.add("scalar-function-glue");
    }

    public ScalarFunctionComponent() {
        super("ScalarFunction", "component-scalar-function", supportedTypes);
    }

    @Override
    public ComponentResizeTool getController(final ICanvasObject object) {
        return new ExpressionComponentTool(this, (FunctionObject)object);
    }

    public Object load(NodeReader reader) throws StorageException {
        final String attribute = reader.getAttribute("type");

        // Only "scalar-function" is rebuilt here; any other type, including
        // "scalar-function-glue", ends in IllegalArgumentException.
        if ("scalar-function".equals(attribute)) {
            return new FunctionObject(this, reader);
        } else {
            throw new IllegalArgumentException("Unknown type '" + attribute + "'");
        }
    }

    @Override
    public boolean isSupported(final ICanvasObject object) {
        // Accepts any object without checking its type.
        return true;
    }

    @Override
    public Scriptable toScriptable(final ICanvasObject object, final Scriptable scope) {
        return new FunctionCallable(scope, (FunctionObject)object);
    }
}
