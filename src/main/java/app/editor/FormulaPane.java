/*
 * Text pane for arithmetic formulas. It installs its own editor kit and, unless free editing is
 * on, a filter that snaps the caret to identifier-token edges. Insets are kept in a field, pushed
 * into the document, and reapplied whenever a new syntax document is set.
 */
package app.editor;

import java.awt.Insets;

import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;

/**
 * Editor for arithmetic expressions 
 */
public class FormulaPane extends JTextPane {

    private final TokenNavigationFilter navigationFilter = new TokenNavigationFilter(this);
    private Insets insets = new Insets(0, 0, 0, 0);

    public FormulaPane() {
        setNavigationFilter(navigationFilter);
        setInsets(insets);
    }

    protected EditorKit createDefaultEditorKit() {
        return new ArithmeticEditorKit();
    }

    public ArithmeticDocument getAEDocument() {
        return (ArithmeticDocument)getDocument();
    }

    public void setFreeEditing(boolean enable) {
        if (enable)
             setNavigationFilter(null);
        else setNavigationFilter(navigationFilter);
        getAEDocument().setAllowFreeEditing(enable);
    }

    public void setInsets(Insets insets) {
        this.insets = insets;
        getAEDocument().setInsets(this.insets);
    }

    public Insets getInsets() {
        return insets;
    }

    public void setDocument(Document doc) {
        super.setDocument(doc);
        // insets is still null when the superclass constructor sets the first document, because
        // field initializers have not run yet, so the null check is needed.
        if (doc instanceof SyntaxDocument && insets != null)
            ((SyntaxDocument)doc).setInsets(insets);
    }
}
