/*
 * Describes how text labels look: a font, a text mode, and the color kept by the base style. It is
 * loaded and saved through storage nodes. toStyleDeclaration turns it into a CSS-style body rule.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;
import java.awt.Font;
import java.util.Formatter;

import rus.sketchpad.view.TextMode;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.settings.ValueCodec;

/**
 * Стиль для текстовых меток, содержит шрифт, режим текста и цвет шрифта.
 */
public class LabelStyle extends AbstractStyle {
    private Font font;
    private TextMode textMode;
    /**
     * The shared instance returned by getDefaultInstance. It can be changed through the setters,
     * so a change made through one caller's reference is seen by all of them.
     */
    private static final LabelStyle DEFAULT = new LabelStyle("Arial",12, Font.PLAIN, TextMode.HTML, Color.BLACK);
    public static final String TYPE_ID = "label-style";

    public static LabelStyle getDefaultInstance(){
        return DEFAULT;
    }

    /**
     * The argument order differs from java.awt.Font, which takes style before size. Here size
     * comes second but is passed to Font last.
     */
    public LabelStyle(String fontFamily, int fontSize, int fontSTyle, TextMode textMode, Color color) {
        super("label-style", color);
        this.font = new Font(fontFamily, fontSTyle, fontSize);
        this.textMode = textMode;
    }

    public LabelStyle(NodeReader node) throws StorageException {
        super(node, "label-style");
        font = (Font) node.getChild("font").getObject();
        textMode = (TextMode) node.getChild("text-mode").getObject();
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
        fireStateChanged("font");
    }

    public TextMode getTextMode() {
        return textMode;
    }

    public void setTextMode(TextMode textMode) {
        this.textMode = textMode;
        fireStateChanged("textMode");
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("font").put(font);
        node.openChild("text-mode").put(textMode);
    }

    /**
     * Builds a rule such as body{font-family:<font name>; font-size:12pt; color:<color>; }; with
     * the italic and bold declarations inserted only when the font has them. With no font, only
     * the color is written.
     */
    public String toStyleDeclaration() {
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb);
        sb.append("body{");
        if (font != null) {
            f.format("font-family:%1$s; ", font.getFontName());
            if (font.isItalic()) sb.append("font-style:italic; ");
            if (font.isBold()) sb.append("font-weight:bold; ");
            f.format("font-size:%1$spt; ", font.getSize());
        }
        f.format("color:%1$s; ", ValueCodec.formatColor(color, false));
        sb.append("};");
        return sb.toString();
    }
}
