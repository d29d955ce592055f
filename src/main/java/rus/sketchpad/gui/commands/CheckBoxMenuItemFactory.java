/*
 * Singleton menu factory whose check box menu items use ActionToggleButtonModel, giving them the
 * same press-then-action behavior as the toggle buttons from ToolbarButtonFactory.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JCheckBoxMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.DefaultMenuFactory;

public class CheckBoxMenuItemFactory extends DefaultMenuFactory {
    private static final Log log = LogFactory.getLog(CheckBoxMenuItemFactory.class);
    /**
     * Single shared instance; the constructor is private.
     */
    private static final CheckBoxMenuItemFactory INSTANCE = new CheckBoxMenuItemFactory();

    private CheckBoxMenuItemFactory() {
    }

    public static CheckBoxMenuItemFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public JCheckBoxMenuItem createCheckBoxMenuItem() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem();
        item.setModel(new ActionToggleButtonModel());
        return item;
    }
}
