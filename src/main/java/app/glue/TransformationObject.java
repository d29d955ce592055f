/*
 * A text component that holds an affine transform and shows a read-only formula label for it, with
 * optional bold, italic, underline and alignment formatting. Glues such as RotationGlue write the
 * transform through getTransformImpl and set the label with setText. Most setters request a
 * reparse, so getSourceText rebuilds the HTML from the text and style flags. The transform's six
 * coefficients and the style flags are saved under named children and read back by the reader
 * constructor.
 */
package app.glue;

import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

import rus.sketchpad.gui.Named;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.gui.components.helpers.PlainCaret;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.InvalidationLevel;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.ComponentStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/geom/transformations/AffineTransformationObject.xml")
public class TransformationObject extends BaseTextComponent implements TransformableObject {
    /**
     * Starts as the identity. setTransform replaces the reference outright, so the caller's object
     * becomes shared with this component.
     */
    private AffineTransform transform = new AffineTransform();

    //text & formatting.
    private String text = " transform ";
    /**
     * createComponent returns this same instance, which both constructors make non-editable with a
     * plain caret.
     */
    private final MathMLEditorPane editor = new MathMLEditorPane();
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private int alignment;

    public TransformationObject(TransformationComponent transformation, String name, Vector2D pos, ComponentStyle style, EditableItem edit) {
        super(transformation, "transformation", "Transformation", name, pos, style, edit);
        this.editor.setEditable(false);
        this.editor.setCaret(new PlainCaret());

        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.alignment = 0;

        this.transform.setToIdentity();
    }

    public TransformationObject(TransformationComponent parent, NodeReader reader) throws StorageException {
        super(parent, "transformation", "Transformation", reader);
        this.editor.setEditable(false);
        this.editor.setCaret(new PlainCaret());

        // These defaults are passed as the default arguments of the style reads below, so they
        // must be set before those reads.
        this.bold = false;
        this.italic = false;
        this.underline = false;
        this.alignment = 0;

        final double m00 = reader.getChild("m00").getDouble();
        final double m01 = reader.getChild("m01").getDouble();
        final double m02 = reader.getChild("m02").getDouble();
        final double m10 = reader.getChild("m10").getDouble();
        final double m11 = reader.getChild("m11").getDouble();
        final double m12 = reader.getChild("m12").getDouble();
        // AffineTransform.setTransform takes (m00, m10, m01, m11, m02, m12), so the stored names
        // keep their standard matrix meaning. For example, a pure translation by (5, 7) is stored
        // as m02 = 5 and m12 = 7.
        this.transform.setTransform(m00, m10, m01, m11, m02, m12);

        this.alignment = reader.getChild("style").getChild("alignment").getInt(this.alignment);
        this.bold = reader.getChild("style").getChild("bold").getBooleanOr(this.bold);
        this.italic = reader.getChild("style").getChild("italic").getBooleanOr(this.italic);
        this.underline = reader.getChild("style").getChild("underline").getBooleanOr(this.underline);
    }

    @Override
    protected JComponent createComponent() {
        return this.editor;
    }

    @Override
    protected String getSourceText() {
        // Tags are applied from the inside out: bold, then italic, then underline, with the
        // alignment span outermost. For example, bold plus underline with alignment 2 gives <span
        // style='text-align: center'><u><b>body</b></u></span>.
        String formatted = HtmlUtils.getBody(text);

        if (this.bold) {
            formatted = "<b>" + formatted + "</b>";
        }
        if (this.italic) {
            formatted = "<i>" + formatted + "</i>";
        }
        if (this.underline) {
            formatted = "<u>" + formatted + "</u>";
        }

        //1 - right, 2 - center, 3 - justify, otherwise left.
        switch (this.alignment) {
            case 1:
                formatted = "<span style='text-align: right'>" + formatted + "</span>";
                break;
            case 2:
                formatted = "<span style='text-align: center'>" + formatted + "</span>";
                break;
            case 3:
                formatted = "<span style='text-align: justify'>" + formatted + "</span>";
                break;
            default:
                break;
        }
        return formatted;
    }

    public void setText(String formula) {
        // Null is rejected. Setting an identical text is skipped, so it triggers no reparse.
        if (formula == null) throw new NullPointerException("Text can't be null!");
        if (!formula.equals(text)) {
            text = formula;
            invalidate(InvalidationLevel.REPARSE);
        }
    }

    /**
     * The transform is validated first, and the live object is returned. Changes made by the
     * caller alter this component's transform directly.
     */
    public AffineTransform getTransform() {
        validate();
        return this.transform;
    }

    public AffineTransform getTransformImpl() {
        return this.transform;
    }

    public void setTransform(AffineTransform transform) {
        this.transform = transform;
        invalidate(InvalidationLevel.REPARSE);
    }

    /**
     * Each style getter validates before reading its flag, in the same way as getTransform.
     */
    public boolean isBold() {
        validate();
        return this.bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        invalidate(InvalidationLevel.REPARSE);
    }

    public boolean isItalic() {
        validate();
        return this.italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
        invalidate(InvalidationLevel.REPARSE);
    }

    public boolean isUnderline() {
        validate();
        return this.underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        invalidate(InvalidationLevel.REPARSE);
    }

    public int getAlignment() {
        validate();
        return this.alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        invalidate(InvalidationLevel.REPARSE);
    }

    /**
     * Unlike the setters, this invalidates at the default level rather than requesting REPARSE.
     */
    public void transformUpdated() {
        invalidate();
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        // getMatrix fills the array as {m00, m10, m01, m11, m02, m12}, which is why the index
        // order below looks shuffled. mx[2] is m01 and mx[4] is m02.
        final double mx[] = new double[6];
        this.transform.getMatrix(mx);
        writer.openChild("m00").putDouble(mx[0]);
        writer.openChild("m01").putDouble(mx[2]);
        writer.openChild("m02").putDouble(mx[4]);

        writer.openChild("m10").putDouble(mx[1]);
        writer.openChild("m11").putDouble(mx[3]);
        writer.openChild("m12").putDouble(mx[5]);

        writer.openChild("style").openChild("alignment").putInt(this.alignment);
        writer.openChild("style").openChild("bold").putBoolean(this.bold);
        writer.openChild("style").openChild("italic").putBoolean(this.italic);
        writer.openChild("style").openChild("underline").putBoolean(this.underline);
    }

    @Override
    public String toString() {
        return this.text;
    }

    @Override
    public String toString(TextFormat format) {
        // Only STRICT_PLAIN falls back to the base text; every other format returns the formula
        // text.
        if (format == TextFormat.STRICT_PLAIN)
            return super.toString();
        return toString();
    }
}
