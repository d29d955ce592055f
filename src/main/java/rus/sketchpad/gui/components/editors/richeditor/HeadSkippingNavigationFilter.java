/*
 * Caret filter for HTML documents that keeps the caret out of the head section. When a requested
 * dot lies under a head element, the dot is set or moved to that element's end offset with forward
 * bias instead. With no document, and for positions outside the head, caret placement keeps the
 * default behaviour, and visual navigation is always left to the superclass. setDocument swaps the
 * document that is checked.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;
import javax.swing.text.html.HTMLDocument;

class HeadSkippingNavigationFilter extends NavigationFilter {
    private HTMLDocument doc;

    final RichTextPane owner;

    public HeadSkippingNavigationFilter(RichTextPane owner, HTMLDocument doc) {
        this.owner = owner;
        this.doc = doc;
    }

    public void setDocument(HTMLDocument doc) {
        this.doc = doc;
    }

    @Override
    public void setDot(FilterBypass fb, int dot, Position.Bias bias) {
        if(doc != null) {
            Element e = doc.getParagraphElement(dot);
            Element p = e;
            // The walk starts at the paragraph's parent and climbs to the root, so any ancestor
            // named head, compared case-insensitively, triggers the jump.
            while(p.getParentElement() != null) {
                p = p.getParentElement();
                if("head".equalsIgnoreCase(p.getName())) {
                    fb.setDot(p.getEndOffset(), Position.Bias.Forward);
                    return;
                }
            }
        }
        super.setDot(fb, dot, bias);
    }

    @Override
    public void moveDot(FilterBypass fb, int dot, Position.Bias bias) {
        if(doc != null) {
            Element e = doc.getParagraphElement(dot);
            Element p = e;
            while(p.getParentElement() != null) {
                p = p.getParentElement();
                if("head".equalsIgnoreCase(p.getName())) {
                    // moveDot extends a selection, so its moving end is pushed past the head in
                    // the same way as in setDot.
                    fb.moveDot(p.getEndOffset(), Position.Bias.Forward);
                    return;
                }
            }
        }
        super.moveDot(fb, dot, bias);
    }

    @Override
    public int getNextVisualPositionFrom(
            JTextComponent text, 
            int pos, 
            Position.Bias b, 
            int direction, 
            Position.Bias[] biasRet
    ) throws BadLocationException {
        return super.getNextVisualPositionFrom(text, pos, b, direction, biasRet);
    }
}
