/*
 * Action for one grid button. It hides the popup first and then fires the original menu item's
 * click, so the item's own listeners run as if it had been chosen.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

class PopupItemActionListener implements ActionListener {
    
    final JMenuItem item;
    final InfoPopupMenu infoPopupMenu;
    
    PopupItemActionListener(InfoPopupMenu infoPopupMenu, JMenuItem item) {
        this.infoPopupMenu = infoPopupMenu;
        this.item = item;
    }
    
    public void actionPerformed(ActionEvent e) {
        infoPopupMenu.setVisible(false);
        item.doClick();
    }

}
