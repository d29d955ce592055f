/*
 * An HTML reader for MathMLDocument. It tracks tag nesting depth, drops text that sits directly
 * inside tags listed in skipTags, and strips newlines from text. It also routes formula and
 * object-ref tags through ImpliedTagAction.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

class SkippingHtmlReader extends HTMLDocument.HTMLReader {

    private final Set skipTags = new HashSet(10);
    /**
     * Bit d is set when the tag opened at depth d is in skipTags. Only text at exactly that depth
     * is dropped, because a nested tag clears its own deeper bit.
     */
    private final BitSet suppressedDepths = new BitSet(128);
    /**
     * The number of currently open tags; it is 0 for text outside any tag.
     */
    private int depth = 0;

    final MathMLDocument owner;

    public SkippingHtmlReader(MathMLDocument doc, int offset, int popDepth, int pushDepth, HTML.Tag insertTag) {
        // The qualified super call binds this reader to doc as its enclosing HTMLDocument.
        doc.super(offset, popDepth, pushDepth, insertTag);
        owner = doc;
        // One action instance serves both object tags.
        ImpliedTagAction take = new ImpliedTagAction(this);
        registerTag(MathMLDocument.formulaTag, take);
        registerTag(MathMLDocument.objectRefTag, take);
    }

    public SkippingHtmlReader(MathMLDocument doc, int offset) {
        this(doc, offset, 0, 0, null);
    }

    private boolean isSuppressed() {
        return suppressedDepths.get(depth);
    }

    // charAttr and parseBuffer are protected in HTMLReader, so ImpliedTagAction reaches them through these
    MutableAttributeSet characterAttributes() {
        return charAttr;
    }

    void addParsedElement(DefaultStyledDocument.ElementSpec spec) {
        parseBuffer.addElement(spec);
    }

    /**
     * If data holds any newline, all newlines are removed and the stripped text is passed on once;
     * for example, a\nb arrives as ab, with no space put in its place.
     */
    public void handleText(char[] data, int pos) {
        if (!isSuppressed()) {
            if (data.length > 0) {
                for (char c : data) {
                    if (c == '\n') {
                        super.handleText(new String(data).replaceAll("\n", "").toCharArray(), pos);
                        return;
                    }
                }
            }

            super.handleText(data, pos);
        }
    }

    /**
     * Depth rises before the check, so the tag's contents sit at the new depth. The bit is cleared
     * otherwise because an earlier sibling at the same depth may have set it. Empty tags go
     * through handleSimpleTag, which is not overridden, so they leave depth alone.
     */
    public void handleStartTag(HTML.Tag tag, MutableAttributeSet attr, int pos) {
        depth++;
        if (skipTags.contains(tag)) {
            suppressedDepths.set(depth);
        } else {
            suppressedDepths.set(depth, false);
        }
        super.handleStartTag(tag, attr, pos);
    }

    public void handleEndTag(HTML.Tag tag, int pos) {
        // The clear and the decrement mirror handleStartTag, so depth returns to the value it had
        // before the matching start tag.
        suppressedDepths.set(depth, false);
        depth--;

        super.handleEndTag(tag, pos);
    }

    protected void pushCharacterStyle() {
        super.pushCharacterStyle();
    }

    protected void popCharacterStyle() {
        super.popCharacterStyle();
    }


}
