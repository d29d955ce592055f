/*
 * Factory for the text component family: it recognizes five stored type names, rebuilds the
 * matching object from a NodeReader and hands out the editing controller and script wrapper for
 * text objects. load chooses by the reader's type attribute, while getController chooses by the
 * runtime class of the object.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.HashSet;
import java.util.Set;

import org.mozilla.javascript.Scriptable;

import app.settings.NodeReader;
import app.settings.StorageException;
import app.sketchpad.tool.ComponentResizeTool;
import app.sketchpad.tool.HyperlinkTextController;
import app.sketchpad.tool.TextComponentTool;
import rus.sketchpad.model.ICanvasObject;

public class TextComponentType extends ComponentFactory {
    /**
     * Type names passed to the ComponentFactory base; load handles exactly these five.
     */
    private static final Set SUPPORTED_TYPES = new HashSet(10);

    static {
        SUPPORTED_TYPES.add("text");
        SUPPORTED_TYPES.add("expression-glue");
        SUPPORTED_TYPES.add("expression-delegate-glue");
        SUPPORTED_TYPES.add("text-input-field");
        SUPPORTED_TYPES.add("expression-template");
    }

    public TextComponentType() {
        super("Text", "component-text", SUPPORTED_TYPES);
    }

    /**
     * A TextObject gets a hyperlink controller and a TextInputFieldObject a plain text tool; any
     * other object is rejected with UnsupportedOperationException.
     */
    @Override
    public ComponentResizeTool getController(ICanvasObject canvasObject) {
        if (canvasObject instanceof TextObject) {
            return new HyperlinkTextController(this, canvasObject);
        } else {
            if (canvasObject instanceof TextInputFieldObject) {
                return new TextComponentTool(this, canvasObject);
            } else {
                throw new UnsupportedOperationException("Can't create controller for text component object " + canvasObject.toString());
            }
        }
    }

    /**
     * A type outside the five supported names, including a missing type, ends in an
     * IllegalArgumentException naming it.
     */
    public Object load(NodeReader reader) throws StorageException {
        String type = reader.getAttribute("type");
        if ("text".equals(type)) {
            return new TextObject(this, reader);
        } else {
            if ("expression-glue".equals(type)) {
                //Glue to compute and insert value of expression into result of this text
                ExpressionGlue glue = new ExpressionGlue(reader);
                return glue;
            } else if ("expression-delegate-glue".equals(type)) {
                ExpressionDelegateGlue glue = new ExpressionDelegateGlue(reader);
                return glue;
            } else {
                if ("text-input-field".equals(type)) {
                    return new TextInputFieldObject(this, reader);
                } else {
                    if ("expression-template".equals(type)) {
                        return new ExpressionTemplate(reader);
                    }
                }

            }
        }
        throw new IllegalArgumentException("Unknown type '" + type + "'");
    }

    /**
     * Accepts every canvas object, although getController and toScriptable work only for text
     * component types.
     */
    @Override
    public boolean isSupported(ICanvasObject canvasObject) {
        return true;
    }

    /**
     * The cast requires a TextComponentObject; any other object throws ClassCastException.
     */
    @Override
    public Scriptable toScriptable(ICanvasObject canvasObject, Scriptable scope) {
        return new ComponentScriptable(scope, (TextComponentObject) canvasObject);
    }
}
