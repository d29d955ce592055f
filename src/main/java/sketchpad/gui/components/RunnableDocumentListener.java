/*
 * Document listener that runs one update Runnable for every insert, removal and attribute change
 * alike, so a single task reacts to any edit of the document; it also holds a reference to its
 * owner.
 */
package sketchpad.gui.components;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class RunnableDocumentListener implements DocumentListener {
    final Runnable update;
    final LabelEditorAdapter owner;

    RunnableDocumentListener(LabelEditorAdapter owner, Runnable update) {
        this.owner = owner;
        this.update = update;
    }

    public void insertUpdate(DocumentEvent event) {
        update.run();
    }

    public void removeUpdate(DocumentEvent event) {
        update.run();
    }

    public void changedUpdate(DocumentEvent event) {
        update.run();
    }
}
