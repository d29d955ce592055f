/*
 * Reacts to a canvas object being chosen in the panel's object combo. Its uid is inserted as the
 * current template argument, or at the caret when no template is open, and the combo returns to
 * its placeholder.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import rus.sketchpad.model.ICanvasObject;

class ObjectsItemListener implements ItemListener {
    final JSEditorPanel panel;

    ObjectsItemListener ( JSEditorPanel panel ) {
        this.panel = panel;
    }

    public void itemStateChanged ( ItemEvent e ) {
        if ( e.getStateChange() == ItemEvent.SELECTED ) {
            final Object item = e.getItem();
            // The placeholder at index 0 is a String, so the SELECTED event fired by resetting the
            // selection below is ignored here.
            if ( item != null && ( item instanceof ICanvasObject ) ) {
                // true advances to the next argument after inserting.
                panel.insertArgument( ( ( ICanvasObject ) item ).getUid(), true );
                panel.cmbObjects.setSelectedIndex( 0 );
            }
        }
    }
}
