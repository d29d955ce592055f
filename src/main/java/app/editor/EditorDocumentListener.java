/*
 * Sends each text insertion and removal to the highlighter's reparse; attribute-only changes are
 * ignored.
 */
package app.editor;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** 
 * Change listener for syntax highlighter 
 */
class EditorDocumentListener implements DocumentListener {

    final SyntaxHighlighter owner;

    EditorDocumentListener(SyntaxHighlighter owner) {
        this.owner = owner;
    }

    public void insertUpdate(DocumentEvent e) {
        owner.reparse();
    }

    public void removeUpdate(DocumentEvent e) {
        owner.reparse();
    }

    public void changedUpdate(DocumentEvent e) {
    }
}
