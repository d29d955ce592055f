/*
 * Supplies the toolbar factory with a horizontal OrientedToolBar as its container and leaves
 * button creation to the inherited behavior.
 */
package rus.sketchpad.gui;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

import rus.sketchpad.gui.commands.ToolbarButtonFactory;
import sketchpad.gui.components.OrientedToolBar;

class CommandToolBarGroup extends ToolbarButtonFactory {
    @Override
    public JToolBar createToolBar() {
        return new OrientedToolBar(OrientedToolBar.HORIZONTAL);
    }

    @Override
    public AbstractButton createButton() {
        return super.createButton();
    }
}
