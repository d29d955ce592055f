/*
 * Static helpers that edit a parsed Swing HTML DTD in place. One defines an element that copies
 * another's settings. The others allow a new element wherever an existing one may appear, by
 * widening content models into OR groups.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.Enumeration;

import javax.swing.text.html.parser.ContentModel;
import javax.swing.text.html.parser.DTD;
import javax.swing.text.html.parser.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class DtdElements {

    private DtdElements() {
    }

    private static final Log log = LogFactory.getLog(DtdElements.class);

    /**
     * Walks the content-model tree depth first. At a node whose content is exactly append, it
     * turns that slot into append | alternative and returns without visiting next; otherwise it
     * recurses into nested models and along the next chain. A node of type 0 is rewritten in
     * place; a node of any other type keeps its operator and gets the OR group as its new content.
     */
    public static void addAlternative(ContentModel target, Element append, Element alternative) {
        if (target.content == append) {
            ContentModel addition = new ContentModel(0, append, new ContentModel(0, alternative, null));
            // '|' marks an OR group in the content model
            if (target.type == 0) {
                target.type = '|';
                target.content = addition;
            } else {
                target.content = new ContentModel('|', addition);
            }
            return;
        }
        if (target.content instanceof ContentModel) {
            addAlternative((ContentModel) target.content, append, alternative);
        }
        if (target.next != null) {
            addAlternative(target.next, append, alternative);
        }
    }

    /**
     * Applies the change to every element in the DTD that has a content model; elements with null
     * content are skipped.
     */
    public static void addAlternativeToAll(DTD dtd, Element append, Element alternative) {
        Enumeration el = dtd.elementHash.elements();
        while(el.hasMoreElements()) {
            Element e = (Element)el.nextElement();
            ContentModel cm = e.content;
            if (cm!=null) {
                addAlternative(cm, append, alternative);
            }
        }
    }

    /**
     * Takes the omission flags, content model, exclusions, inclusions and attributes from like;
     * only the name and type are new.
     */
    public static Element defineElementLike(DTD dtd, String name, int type, Element like) {
        Element other = dtd.defineElement(
            name,
            type,
            like.omitStart(),
            like.omitEnd(),
            like.content,
            like.exclusions,
            like.inclusions,
            like.atts
        );
        return other;
    }


}
