package rus.sketchpad.gui.components.editors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.text.Document;

class DocumentChangeListener implements PropertyChangeListener {
    final FormulaEditor formulaEditor;

    DocumentChangeListener(FormulaEditor formulaEditor) {
        this.formulaEditor = formulaEditor;
    }

    /**
     * Moves the editor's undo manager and document listener from the old document to the new one
     * when the document property changes. Without the re-registration, edits to a replaced
     * document would reach neither undo history nor command state updates. Each null check skips
     * its side, for example the removal when no document was set before.
     */
    public void propertyChange(final PropertyChangeEvent evt) {
        Document oldDoc = (Document) evt.getOldValue();
        Document newDoc = (Document) evt.getNewValue();
        if (oldDoc != null) {
            oldDoc.removeUndoableEditListener(formulaEditor.undoManager);
            oldDoc.removeDocumentListener(formulaEditor.docListener);
        }
        if (newDoc != null) {
            newDoc.addUndoableEditListener(formulaEditor.undoManager);
            newDoc.addDocumentListener(formulaEditor.docListener);
        }
    }

}
