/*
 * Handles a choice made in an object combo box. When the selected entry is a canvas object, its
 * uid goes to panel.insertObject. The combo box is then reset to its caption entry, even if
 * insertion throws. Selecting a caption does nothing, and a button source does nothing further.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JToggleButton;

import app.editor.ArithmeticDocument;
import rus.sketchpad.model.ICanvasObject;

class InsertObjectAction extends AbstractAction {
    final ExpressionPanel panel;

    InsertObjectAction(ExpressionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source instanceof JComboBox) {
            final Object selectedItem = ((JComboBox) source).getSelectedItem();
            // Caption entries are strings, so the event that the reset to index 0 fires ends here.
            if (selectedItem instanceof ICanvasObject) {
                String uid = ((ICanvasObject) selectedItem).getUid();
                ArithmeticDocument doc = (ArithmeticDocument) panel.txtExpression.getDocument();
                try {
                    panel.insertObject(uid);
                }
                finally {
                    // reset the combo box back to its caption entry
                    ((JComboBox) source).setSelectedIndex(0);
                }
            }

        }
        else if (source instanceof AbstractButton) {
            JToggleButton btn = (JToggleButton) source;
        }
    }
}
