/*
 * Collapses the selected mix of plain text and formula elements into a single formula element. The
 * action first builds a suggested expression from the selection and asks the user to confirm it.
 * It then checks that the expression parses. Only then does it delete the selection and let the
 * inherited HTML insert action add the new formula markup.
 */
package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import app.syntax.ExpressionParser;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;
import rus.sketchpad.view.Dialogs;

public class MergeTextAndFormulaeAction extends HTMLEditorKit.InsertHTMLTextAction {

    /**
     * %1$s is the formula text and %2$d is the point size. For example, "x+1" at size 12 gives
     * <formula style="font-size:12pt" formula="x+1">.
     */
    private final String format = "<formula style=\"font-size:%2$dpt\" formula=\"%1$s\">";

    public MergeTextAndFormulaeAction() {
        // The placeholder markup passed here is replaced in actionPerformed by the inherited html
        // field before each insertion.
        super("merge-text-and-formulae", "<formula formula=\"\">", HTML.Tag.BODY, MathMLDocument.formulaTag);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        JEditorPane editor = getEditor(e);
        StyledEditorKit kit = (StyledEditorKit) editor.getEditorKit();

        String s = getSuggestedFormula(e);
        String message = SketchpadResources.formatMessage("gui.text-editor-actions.merge-text-and-formulae",
                s);
        // When confirmOk returns 1, the action stops before anything in the document changes.
        if (Dialogs.confirmOk(editor, message) == 1)
            return;

        int size = RichEditorHelper.getHelper((RichTextPane) editor).getCurrentFontSize();
        // If the helper reports no positive size, the size falls back to the kit's input
        // attributes, so the formula always gets a concrete point size.
        if (size <= 0)
            size = StyleConstants.getFontSize(kit.getInputAttributes());

        try {
            //Let's first verify that a formula can be parsed
            ExpressionParser parser = new ExpressionParser();
            // Parsing happens before any edit, so a bad expression leaves the document untouched;
            // the result is discarded and only success matters.
            parser.parseCached(s);
            // This sets the inherited html field that super.actionPerformed inserts.
            html = String.format(format, s, size);
        } catch (Throwable throwable) {
            //Formula is bad: report the error
            Toolkit.getDefaultToolkit().beep();
            RichEditorHelper.log.error("Error in formula:" + s, throwable);
            return;
        }

        // Replace the selection before inserting the formula markup
        editor.replaceSelection(" ");


        // The inherited action inserts the html prepared above, using the BODY parent tag and the
        // formula tag given in the constructor.
        super.actionPerformed(e);
    }

    private String getSuggestedFormula(ActionEvent e) {
        JEditorPane editor = getEditor(e);

        /**
         * Collect the character elements within the selection,
         * skipping consecutive repeats
         */
        StyledDocument doc = getStyledDocument(editor);
        List<Element> elements = new ArrayList<Element>(8);
        Element last = null;
        // The loop walks each offset of the selection, and adjacent offsets in the same element
        // are recorded once. An empty selection yields an empty list and so an empty formula
        // string.
        for (int i = editor.getSelectionStart(); i < editor.getSelectionEnd(); i++) {
            Element element = doc.getCharacterElement(i);
            if (last != element) {
                elements.add(element);
            }
            last = element;
        }

        /**
         * Now we cumulate separate formulae and plain text
         * into a single expression
         */
        StringBuffer buff = new StringBuffer();
        for (Element element : elements) {
            RichEditorHelper.log.debug(element.getName());
            // A formula element contributes its stored expression whole, even if the selection
            // covers only part of it.
            if (MathMLDocument.formulaTag.toString().equals(element.getName())) {
                buff.append(element.getAttributes().getAttribute("formula"));
            } else {
                // Plain text is clipped to the selection. For example, element 3..8 with selection
                // 5..12 gives getText(5, 3).
                int a = Math.max(element.getStartOffset(), editor.getSelectionStart());
                int b = Math.min(element.getEndOffset(), editor.getSelectionEnd());
                try {
                    buff.append(doc.getText(a, b - a));
                } catch (BadLocationException e1) {
                    // do nothing
                }
            }
        }
        return buff.toString();
    }
}
