/*
 * Makes the "movable" and "removable" controls usable only while the "selectable" checkbox is
 * ticked, updating them on every checkbox change.
 */
package rus.sketchpad.gui.dialogs.objects;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import sketchpad.gui.components.EditorPanelBase;

public class MRPanelController extends EditorPanelBase {

    public MRPanelController(final JComponent content) {
        super(content);
        final JCheckBox box = (JCheckBox) engine.find("selectable");
        final ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(final ChangeEvent e) {
                final boolean v = box.isSelected();
                setEnabled("movable", v);
                setEnabled("removable", v);
            }
        };

        box.addChangeListener(changeListener);

        // Initial call so both controls match the checkbox state from the start.
        changeListener.stateChanged(null);
    }
}
