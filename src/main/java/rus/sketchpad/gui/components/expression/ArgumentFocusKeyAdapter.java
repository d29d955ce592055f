/*
 * While the panel's template stack is non-empty, any typed key moves focus to the argument editor
 * through requestFocus(false), and a warning is logged when that request is refused; with an empty
 * stack typing is left alone.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ArgumentFocusKeyAdapter extends KeyAdapter {
    final JSEditorPanel panel;

    ArgumentFocusKeyAdapter(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void keyTyped(KeyEvent e) {
        if (panel.templatesStack.isEmpty()) {
            // do nothing
        } else {
            final boolean ok = panel.argEditor.requestFocus(false);
            if (!ok) {
                JSEditorPanel.log.warn("Can't got focus");
            }
        }
    }
}
