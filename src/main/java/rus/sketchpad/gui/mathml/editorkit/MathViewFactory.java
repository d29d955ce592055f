/*
 * A view factory that gives text content a font-substituting inline view and gives formula and
 * object-ref elements their object views. Every other element goes to a wrapped factory. The
 * shared instance wraps the standard HTML factory.
 */
package rus.sketchpad.gui.mathml.editorkit;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import objectref.FontSubstitutingInlineView;
import objectref.FormulaView;
import objectref.RefObjectView;

public class MathViewFactory implements ViewFactory {

    private ViewFactory delegate;
    private static final MathViewFactory instance = new MathViewFactory(new HTMLEditorKit.HTMLFactory());

    public MathViewFactory(ViewFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Content runs are detected by the tag stored under NameAttribute. The two object elements are
     * detected by element name: formula ignoring case, object-ref matching exactly. A content
     * element returns before any name check.
     */
    public View create(Element elem) {
        try {
            String elname = elem.getName();
            Object tag = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);

            if ((tag instanceof HTML.Tag) && (HTML.Tag) tag == HTML.Tag.CONTENT) {
                return new FontSubstitutingInlineView(elem);
            } else if ("formula".equalsIgnoreCase(elname)) {
                return new FormulaView(elem);
            } else if ("object-ref".equals(elname)) {
                return new RefObjectView(elem);
            } else {
                return delegate.create(elem);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static MathViewFactory getInstance() {
        return MathViewFactory.instance;
    }

}
