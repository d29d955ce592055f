/*
 * Action that does nothing when performed; binding it to a key lets that key be handled with no
 * effect.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
    final JSEditorDialog dialog;

    NoOpAction ( JSEditorDialog dialog ) {
        this.dialog = dialog;
    }

    public void actionPerformed ( ActionEvent e ) {
    }
}
