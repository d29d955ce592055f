/*
 * Watches the panel's script document: each insert or removal marks jsChanged when jsSet is true
 * and then calls jsDocumentChanged(). Attribute-only changes are ignored.
 */
package rus.sketchpad.gui.components.expression;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ScriptDocumentListener implements DocumentListener {
    final ExpressionPanel panel;

    ScriptDocumentListener(ExpressionPanel panel) {
        this.panel = panel;
    }

    public void insertUpdate(DocumentEvent e) {
        if (panel.jsSet) {
            panel.jsChanged = true;
        }
        panel.jsDocumentChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        if (panel.jsSet) {
            panel.jsChanged = true;
        }
        panel.jsDocumentChanged();
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
