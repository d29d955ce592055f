/*
 * On every change event from the rich editor, its full current text is copied into the value
 * model; updates flow only from the editor to the model.
 */
package rus.sketchpad.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;
import rus.sketchpad.gui.components.editors.richeditor.RichEditorPane;

class TextEditorChangeListener implements ChangeListener
{
    final ValueModel value;
    final RichEditorPane editor;

    TextEditorChangeListener(ValueModel value, RichEditorPane editor)
    {
        this.value = value;
        this.editor = editor;
    }

    public void stateChanged(ChangeEvent e)
    {
        value.setValue(editor.getText());
    }
}
