/*
 * When run, asks InlineLabelEditor to preprocess the owner action's document at the position just
 * before its caret.
 */
package sketchpad.gui.components;

class LabelPreprocessTask implements Runnable {
    final BeautifierInputAction owner;

    LabelPreprocessTask(BeautifierInputAction beautifierInputAction) {
        owner = beautifierInputAction;
    }

    public void run() {
        InlineLabelEditor.preprocessLabelText(owner.doc, owner.caret.getDot() - 1);
    }
}
