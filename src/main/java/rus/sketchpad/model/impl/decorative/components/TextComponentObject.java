/*
 * Provides a text-backed component shown in a MathML editor pane: the text field is the source
 * returned by getSourceText, setText invalidates for reparsing, and the text is loaded from and
 * saved as a text child.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.Vector2D;

/**
 * Super class for objects on sheet that have some text representation. 
 *
 */
public abstract class TextComponentObject extends BaseTextComponent implements IComponentObject {
    /**
     * Starts as the localized text string, which is also the fallback when a loaded node has no
     * text child.
     */
    protected String text = SketchpadResources.getString("text");
    protected JEditorPane editorPane = new sketchpad.gui.components.MathMLEditorPane();

    public TextComponentObject(TextComponentType factory, String type, String hint, String displayName,
            Vector2D position, rus.sketchpad.view.styles.ComponentStyle style,
            rus.sketchpad.view.EditableItem ui) {
        super(factory, type, hint, displayName, position, style, ui);
    }

    public TextComponentObject(TextComponentType factory, String type, String hint, NodeReader reader)
            throws StorageException {
        super(factory, type, hint, reader);
        text = reader.getChild("text").getString(text);
    }

    @Override
    protected JComponent createComponent() {
        // Returns the pane created with the object, not a new one per call.
        return editorPane;
    }

    @Override
    protected String getSourceText() {
        return text;
    }

    public void setText(String text) {
        // Null is rejected explicitly, independent of assertion settings.
        if(text == null)
            throw new NullPointerException("Text can't be null!");
        // Equal text skips the REPARSE invalidation.
        if (!text.equals(this.text)) {
            this.text = text;
            invalidate(InvalidationLevel.REPARSE);
        }
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("text").putString(text);
    }
}
