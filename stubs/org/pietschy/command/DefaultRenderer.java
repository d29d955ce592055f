/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Shows a face on a button or menu item: text, mnemonic, icon, tooltip and, for menu
 * items, the accelerator.
 */
public class DefaultRenderer {
    public void configureButton(AbstractButton button, RenderContext context) {
        applyFace(button, context.getFace());
    }

    public void configureMenuItem(JMenuItem menuItem, RenderContext context) {
        Face face = context.getFace();
        applyFace(menuItem, face);
        if (!(menuItem instanceof JMenu))
            menuItem.setAccelerator(face.getAccelerator());
        if (!face.getCommand().getCommandManager().isMenuTooltipsEnabled())
            menuItem.setToolTipText(null);
    }

    protected void applyFace(AbstractButton button, Face face) {
        String text = face.getText();
        button.setText(text);
        Integer mnemonic = face.getMnemonic();
        button.setMnemonic(mnemonic != null ? mnemonic.intValue() : 0);
        Integer index = face.getMnemonicIndex();
        if (mnemonic != null && index != null && text != null && index.intValue() < text.length())
            button.setDisplayedMnemonicIndex(index.intValue());
        button.setIcon(face.getIcon());
        button.setToolTipText(face.getDescription());
    }
}
