/*
 * Updates a ToolbarPopupMenu's info label when the pointer enters one of its JButtons, formatting
 * the menu's infoPattern with the button's tooltip text.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

import rus.sketchpad.global.SketchpadResources;

/**
 * Manages the updating of the button info label
 */
class ToolbarInfoMouseAdapter extends MouseAdapter {
    final ToolbarPopupMenu popup;

    ToolbarInfoMouseAdapter(ToolbarPopupMenu popup) {
        super();
        this.popup = popup;
    }

    public void mouseEntered(MouseEvent e) {
        final Object source = e.getSource();
        if (source instanceof JButton) {
            JButton button = (JButton) source;
            // Nothing resets the label on exit, so it keeps the text of the last button entered.
            popup.infoLabel.setText(SketchpadResources.formatMessage(popup.infoPattern, button.getToolTipText()));
        }
    }
}
