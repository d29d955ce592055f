/*
 * Bound to one template; when fired, it asks the script editor to insert that template into its
 * text area's current document.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Document;

import scripting.template.ScriptTemplate;

class TemplateInsertAction extends AbstractAction {
    TemplateInsertAction(JSEditorPanel editor, ScriptTemplate template) {
        this.editor = editor;
        this.template = template;
    }

    public void actionPerformed(ActionEvent e) {
        Document document = editor.textArea.getDocument();
        editor.insertTemplate(document, template);
    }

    final ScriptTemplate template;
    final JSEditorPanel editor;
}
