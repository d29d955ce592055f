package rus.sketchpad.gui.commands;

import javax.swing.JCheckBoxMenuItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.V_2;

public class CheckBoxMenuItemFactory extends V_2 {
    private static final Log log = LogFactory.getLog(CheckBoxMenuItemFactory.class);
    private static final CheckBoxMenuItemFactory INSTANCE = new CheckBoxMenuItemFactory();

    private CheckBoxMenuItemFactory() {
    }

    public static CheckBoxMenuItemFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public JCheckBoxMenuItem ek() {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem();
        item.setModel(new ActionToggleButtonModel());
        return item;
    }
}
