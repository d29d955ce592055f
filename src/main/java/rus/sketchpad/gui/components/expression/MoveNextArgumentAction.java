/*
 * Swing action that forwards every activation to the panel's moveNextArgument().
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveNextArgumentAction extends AbstractAction {
    final JSEditorPanel panel;

    MoveNextArgumentAction(JSEditorPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.moveNextArgument();
    }
}
