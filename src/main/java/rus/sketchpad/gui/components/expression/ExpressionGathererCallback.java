/*
 * Receives objects picked on the canvas for an ExpressionPanel and puts their uid into the
 * expression. A label is first replaced by its parent object. With no open template the uid
 * replaces the current selection in the expression field; otherwise it is passed to the template
 * stack's insertArgument. Forwarded key events go to the expression field, and the miss and focus
 * notifications do nothing.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyEvent;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;

class ExpressionGathererCallback implements GathererListener {
    final ExpressionPanel panel;

    ExpressionGathererCallback(ExpressionPanel panel) {
        this.panel = panel;
    }

    public void dispatchEvent(KeyEvent event) {
        panel.txtExpression.dispatchEvent(event);
    }

    public void objectGathered(ICanvasObject object) {
        if (object instanceof ILabelObject) {
            object = ((ILabelObject) object).getParent();
        }
        if (panel.templates.empty()) {
            ExpressionPanel.replaceSelection(panel.txtExpression, object.getUid());
        } else {
            panel.templates.insertArgument(object.getUid(), true);
        }
    }

    public void objectMissed() {
        // nop
    }

    public void focusCaptured() {
        // nop
    }

    public void focusReleased() {
        // nop
    }
}
