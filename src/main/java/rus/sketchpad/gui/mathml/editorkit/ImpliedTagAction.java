/*
 * An HTML reader tag action for the formula and object-ref tags. It adds each one to the parse
 * buffer as a single-space content element that carries the current character attributes and uses
 * the tag as its name.
 */
package rus.sketchpad.gui.mathml.editorkit;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

class ImpliedTagAction extends HTMLDocument.HTMLReader.TagAction {

    final SkippingHtmlReader owner;

    ImpliedTagAction(SkippingHtmlReader owner) {
        // A qualified super call is needed because TagAction is an inner class of HTMLReader; the
        // owning reader becomes its enclosing instance.
        owner.super();
        this.owner = owner;
    }

    public void start(HTML.Tag t, MutableAttributeSet attr) {
        if (attr.isDefined(HTMLEditorKit.ParserCallback.IMPLIED)) {
            attr.removeAttribute(HTMLEditorKit.ParserCallback.IMPLIED);
        }
        attr.addAttributes(owner.characterAttributes());
        attr.addAttribute(StyleConstants.NameAttribute, t);
        // A one-character placeholder gives the element a length of 1 in the document text.
        char[] data = {' '};
        DefaultStyledDocument.ElementSpec spec = new DefaultStyledDocument.ElementSpec(attr.copyAttributes(), DefaultStyledDocument.ElementSpec.ContentType, data, 0, 1);
        owner.addParsedElement(spec);
    }
}
