/*
 * Input-action hook for the label editor. Each time the wrapped action fires, it grabs the
 * editor's HTML document and caret, then queues a LabelPreprocessTask on the event thread and
 * passes the event through unchanged.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;
import javax.swing.text.Caret;
import javax.swing.text.html.HTMLDocument;

import rus.sketchpad.gui.components.editors.ActionEventModifier;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;

/** После каждого введенного символа переоформляет текст метки за кареткой. */
class BeautifierInputAction implements ActionEventModifier {
    final RichTextPane editor;
    HTMLDocument doc;
    Caret caret;

    BeautifierInputAction(RichTextPane editor) {
        this.editor = editor;
    }

    public ActionEvent modifiedActionPerformed(ActionEvent actionEvent) {
        // The cast requires the editor to hold an HTMLDocument; any other document type throws
        // ClassCastException before anything is queued.
        doc = (HTMLDocument) editor.getDocument();
        caret = editor.getCaret();
        // символ вставится исходным действием, оформление - после него
        SwingUtilities.invokeLater(new LabelPreprocessTask(this));
        return actionEvent;
    }
}
