/*
 * When the editor panel gains focus, it routes gatherer input to the panel's callback, with
 * AcceptAllFilter.INSTANCE as the filter.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import app.sketchpad.richtext.AcceptAllFilter;

class GathererFocusAdapter extends FocusAdapter {
    final JSEditorPanel panel;

    GathererFocusAdapter(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.captureGathererInput(panel.callback, AcceptAllFilter.INSTANCE);
    }
}
