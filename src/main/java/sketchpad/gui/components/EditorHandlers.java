package sketchpad.gui.components;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** При каждой правке переносит текст редактора в панель замера и пересчитывает положение редактора. */
class EditorHandlers implements Runnable {
    final LabelEditorAdapter owner;
    final JComponent editor;

    EditorHandlers(LabelEditorAdapter owner, JComponent editor) {
        this.owner = owner;
        this.editor = editor;
    }

    public void run() {
        owner.measurementsPane.setText(((JTextComponent) editor).getText());
        owner.locationListener.locationChanged();
    }
}
