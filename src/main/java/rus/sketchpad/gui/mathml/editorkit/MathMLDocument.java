/*
 * An HTML document for a MathML editor that adds two custom tags, formula and object-ref, and
 * hands parsing to a SkippingHtmlReader. applyStyles turns a font and a text colour into a CSS
 * body rule held in a separate style sheet, and each call replaces the sheet from the call before.
 * Implied blocks outside the head become P paragraphs. When the document has no base URL, it falls
 * back to the URL of the application's workbook source.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.ValueCodec;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.helpers.ContentSource;

/**
 * MathML HTML document.
 */
public class MathMLDocument extends HTMLDocument {

    //
    // Static
    //

    private static final Log log = LogFactory.getLog(MathMLDocument.class);

    /**
     * UnknownTag compares tags by name, so normalizeTag maps any equal tag onto these shared
     * instances.
     */
    public static HTML.Tag formulaTag = new HTML.UnknownTag("formula");
    public static HTML.Tag objectRefTag = new HTML.UnknownTag("object-ref");

    //
    // Members
    //
    protected StyleSheet bodyStyleSheet;

    //
    // Constructors
    //

    public MathMLDocument(StyleSheet aStyles) {
        super(aStyles);
    }

    //
    // Overrides
    //

    public HTMLEditorKit.ParserCallback getReader(int pos) {
        // Both reader factories build the same reader type, so inserts and full loads are parsed
        // the same way.
        return new SkippingHtmlReader(this, pos);
    }

    public void insertString(int offset, String str, AttributeSet a)
            throws BadLocationException {
        super.insertString(offset, str, a);
    }

    public void replace(int offset, int length, String str, AttributeSet attrSet) throws BadLocationException {
        super.replace(offset, length, str, attrSet);

    }

    public HTMLEditorKit.ParserCallback getReader(int pos, int popDepth, int pushDepth, HTML.Tag insertTag) {
        // The insert tag is normalized so that a separately created formula or object-ref tag is
        // replaced by the shared static instance.
        return new SkippingHtmlReader(this, pos, popDepth, pushDepth, normalizeTag(insertTag));
    }

    public void applyStyles(Font bodyFont, Color bodyTextColor, Color bodyColor) {
        // The previous body sheet is kept so it can be detached from the document's style sheet
        // once the new one is built.
        StyleSheet oldStyle = bodyStyleSheet;
        bodyStyleSheet = new StyleSheet();

        StringBuffer bodyRule = null;
        if (bodyFont != null) {
            String family = bodyFont.getFamily();
            bodyRule = new StringBuffer("body { font-family: ");
            // Family names with spaces are quoted, so "Times New Roman", bold, 12 gives body {
            // font-family: 'Times New Roman'; font-size: 12pt; font-weight: 700 }.
            if (family.indexOf(' ') >= 0) {
                bodyRule.append("'").append(family).append("'");
            } else {
                bodyRule.append(family);
            }
            bodyRule.append(";");

            bodyRule.append(" font-size: ");
            bodyRule.append(bodyFont.getSize());
            bodyRule.append("pt");

            if (bodyFont.isBold()) {
                bodyRule.append("; font-weight: 700");
            }

            if (bodyFont.isItalic()) {
                bodyRule.append("; font-style: italic");
            }
        }

        if (bodyTextColor != null) {
            // With no font, the rule starts at the colour, giving body { color: X }, where X is
            // whatever ValueCodec.formatColor returns.
            if (bodyRule == null) {
                bodyRule = new StringBuffer("body { color: ");
            } else {
                bodyRule.append("; color: ");
            }
            bodyRule.append(ValueCodec.formatColor(bodyTextColor, false));
        }

        // When both arguments are null, no rule is added, and an empty sheet still replaces the
        // old one.
        if (bodyRule != null) {
            bodyRule.append(" }");
            String bodyCss = bodyRule.toString();

            bodyStyleSheet.addRule(bodyCss);
        }

        // Removing before adding keeps only one body sheet linked, so repeated calls do not stack
        // rules.
        getStyleSheet().removeStyleSheet(oldStyle);
        getStyleSheet().addStyleSheet(bodyStyleSheet);

    }

    // Implied blocks outside of head are created as P paragraphs
    @Override
    protected Element createBranchElement(Element parent, AttributeSet a) {
        if (isImplied(a) && !"head".equalsIgnoreCase(parent.getName())) {
            MutableAttributeSet attrSet = new SimpleAttributeSet();
            // The attributes are copied into a mutable set, and NameAttribute is overwritten, so
            // an IMPLIED block is created as P with its other attributes kept.
            attrSet.addAttributes(a);
            attrSet.addAttribute(StyleConstants.NameAttribute, HTML.Tag.P);
            return super.createBranchElement(parent, attrSet);
        } else {
            return super.createBranchElement(parent, a);
        }
    }

    private static boolean isImplied(AttributeSet a) {
        Object o = a.getAttribute(StyleConstants.NameAttribute);
        // This is false when NameAttribute is absent, because IMPLIED.equals(null) is false.
        return HTML.Tag.IMPLIED.equals(o);
    }

    //
    // Override
    //
    public URL getBase() {

        URL url = super.getBase();
        if (url != null) {
            return url;
        }

        // The fallback order is the parser's own base first, then the workbook source's URL, else
        // null.
        SketchpadApplication app = SketchpadApplication.getApplication();
        if (app == null) {
            return null;
        }

        ContentSource source = app.getWorkbook().getSource();
        if (source != null) {
            return source.toURL();
        }

        return null;
    }

    public static HTML.Tag normalizeTag(HTML.Tag tag) {
        if (formulaTag.equals(tag)) {
            return formulaTag;
        } else if (objectRefTag.equals(tag)) {
            return objectRefTag;
        } else {
            return tag;
        }
    }
}
