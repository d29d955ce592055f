/*
 * Action for one button in a ToolbarPopupMenu. It hides that popup, resets the button's hover
 * state, and then clicks the matching menu item.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;

class ToolbarButtonAction implements ActionListener {
    final JButton b;
    final JMenuItem item;
    final ToolbarPopupMenu toolbarPopupMenu;
    
    ToolbarButtonAction(ToolbarPopupMenu toolbarPopupMenu, JButton b, JMenuItem item) {
        this.toolbarPopupMenu = toolbarPopupMenu;
        this.b = b;
        this.item = item;
    }
    
    public void actionPerformed(ActionEvent e) {
        toolbarPopupMenu.setVisible(false);
        // Clears the rollover flag so the button is not left drawn as hovered once the popup has
        // been hidden beneath the pointer.
        b.getModel().setRollover(false);
        item.doClick();
    }
}
