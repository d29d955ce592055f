/*
 * Editor kit for arithmetic expressions. It creates ArithmeticDocument instances, adds cut, paste
 * and token-deleting actions to the standard set, keeps input attributes from carrying over to
 * typed text, and returns one shared view factory.
 */
package app.editor;

import java.io.IOException;
import java.io.Reader;

import javax.swing.Action;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.ViewFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Набор редактора арифметических выражений.
 */
public class ArithmeticEditorKit extends StyledEditorKit {
    static final Log log = LogFactory.getLog(ArithmeticEditorKit.class);
    /**
     * Static, so every kit hands out the same factory instance.
     */
    private static final MacroArgumentsModel viewFactory = new MacroArgumentsModel();

    @Override
    public Action[] getActions() {
        final Action[] referenced = super.getActions();

        // In augmentList, entries of the second array take precedence over default actions with
        // the same name.
        return TextAction.augmentList(referenced, new Action[]{
            new rus.sketchpad.gui.mathml.editorkit.CutAction(),
            new rus.sketchpad.gui.mathml.editorkit.PasteAction(),
            new DeleteTokenAction(DefaultEditorKit.deleteNextCharAction, +1), // Delete forward
            new DeleteTokenAction(DefaultEditorKit.deletePrevCharAction, -1) // Delete backward
        });
    }

    @Override
    public Document createDefaultDocument() {
        final SyntaxDocument doc = new ArithmeticDocument();
        // Only the property is set; the document's resolver field, which insertUpdate and
        // markIdentifiers use, stays null until setNamesResolver is called.
        doc.putProperty("NAMES_RESOLVER", new EmptyNamesResolver());
        return doc;
    }

    /**
     * Удаляет все входные атрибуты.
     */
    @Override
    protected void createInputAttributes(Element element, MutableAttributeSet set) {
        // Clearing the set itself leaves input attributes empty, so text typed next to a styled
        // run does not pick up its attributes.
        set.removeAttributes(set);
    }

    @Override
    public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
        super.read(in, doc, pos);
    }

    /**
     * Возвращает тип содержимого.
     */
    @Override
    public String getContentType() {
        return "text/vendor.example.arithmetic-expression";
    }

    @Override
    public ViewFactory getViewFactory() {
        return viewFactory;
    }
}
