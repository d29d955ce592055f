/*
 * Copies the editor panel's whole text into the bound value model on every change event, so the
 * model follows edits one way; nothing here pushes model changes back into the editor.
 */
package rus.sketchpad.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;
import rus.sketchpad.gui.components.editors.richeditor.EditorPanel;

class RichTextBindingListener implements ChangeListener {
    final ValueModel valueModel;
    final EditorPanel editor;

    RichTextBindingListener(ValueModel valueModel, EditorPanel editor) {
        this.valueModel = valueModel;
        this.editor = editor;
    }

    public void stateChanged(ChangeEvent e) {
        valueModel.setValue(editor.getText());
    }
}
