/*
 * Holds defaults for text components. The reader constructor takes alignment, underline, italic,
 * bold and default text from named child nodes, and falls back to LEFT, false and an empty string
 * when a child gives no value. save writes the same five children after the base template's data.
 * When applied through setup, it switches the object's style to HTML text mode and fills
 * TextComponentObject instances with the default text.
 */
package app.glue2;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.TextComponentObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(
        name = "/rus/sketchpad/model/impl/common/component-template.xml"
)
public class ComponentTemplate extends CanvasObjectTemplate {
    /**
     * Same identifier the loader maps back to this class, so the two strings must stay equal.
     */
    public static final String TYPE_ID = "component-template";

    /**
     * Alignment codes held in alignment; LEFT is also the fallback used when loading.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int CENTER = 2;
    public static final int JUSTIFY = 3;


    private int alignment;
    private boolean underline = false;
    private boolean bold = false;
    private boolean italic = false;
    private String defaultText = "";

    public ComponentTemplate(ComponentStyle style, EditableItem item) {
        super(style, item);
    }

    public ComponentTemplate(NodeReader reader) throws StorageException {
        super(reader);
        alignment = reader.getChild("alignment").getInt(LEFT);
        underline = reader.getChild("underline").getBooleanOr(false);
        italic = reader.getChild("italic").getBooleanOr(false);
        bold = reader.getChild("bold").getBooleanOr(false);
        defaultText = reader.getChild("default-text").getString("");
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    @Override
    public void setup(ICanvasObject obj) {
        // The base setup runs first. The style cast requires the object's style to be a
        // ComponentStyle; otherwise a ClassCastException is thrown before any text is set.
        super.setup(obj);
        ((ComponentStyle) obj.getStyle()).setTextMode(TextMode.HTML);

        // Objects that are not TextComponentObject keep their text; only the HTML mode is applied
        // to them.
        if (obj instanceof TextComponentObject) {
            ((TextComponentObject)obj).setText(defaultText);
        }
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    /**
     * The child names match the ones the reader constructor reads, so a saved template loads back
     * with the same values.
     */
    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("alignment").putInt(alignment);
        writer.openChild("bold").putBoolean(bold);
        writer.openChild("italic").putBoolean(italic);
        writer.openChild("underline").putBoolean(underline);
        writer.openChild("default-text").putString(defaultText);
    }

}
