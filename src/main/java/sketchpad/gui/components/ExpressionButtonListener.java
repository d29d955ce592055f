/*
 * Opens the owning ExpressionablePanel's expression editor each time the panel's "=f(x)" toggle
 * button fires an action.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExpressionButtonListener implements ActionListener {
    final ExpressionablePanel owner;

    ExpressionButtonListener(ExpressionablePanel expressionablePanel) {
        owner = expressionablePanel;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showExpressionEditor();
    }
}
