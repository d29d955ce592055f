/*
 * Exclusive command group whose popup and drop-down menus both come from a ColumnsPopupFactory
 * bound to this group. The group's infoPattern and columns properties are therefore read each time
 * a menu is built, not at construction.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.ExclusiveSpecialGroup;
import org.pietschy.command.MenuFactory;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;

import sketchpad.gui.components.DropDownToggleButton;

public class GridCommandGroup extends ExclusiveSpecialGroup {
    private static final String INFO_PATTERN_NAME = "infoPattern";
    private static final String COLUMNS_NAME = "columns";
    /**
     * Created during field initialization with this; the factory only stores the reference, so
     * reading properties waits until a menu is made.
     */
    private final MenuFactory gridFactory = new ColumnsPopupFactory(this);

    public GridCommandGroup(String name) {
        super(name);
    }

    public GridCommandGroup(CommandManager parent) {
        super(parent);
    }

    public GridCommandGroup(CommandManager parent, String name) {
        super(parent, name);
    }

    @Override
    public JPopupMenu createPopupMenu() {
        return createPopupMenu("popup", gridFactory);
    }

    private JPopupMenu createPopupMenu(String name) {
        return createPopupMenu(name, gridFactory);
    }

    @Override
    public DropDownToggleButton createDropDownButton() {
        // Uses the private overload, which names the menu dropdown, then re-attaches the current
        // front command to the new button.
        DropDownToggleButton result = createDropDownButtonImpl(createPopupMenu("dropdown"));
        reattachFrontButton(result, frontCommand);
        return result;
    }

    @Override
    public void setFrontCommand(ActionCommand front) {
        // A command whose non-front-button property is exactly true never becomes the front
        // command; any other value, including none, is passed on.
        if (!"true".equals(front.getProperty("non-front-button")))
            super.setFrontCommand(front);
    }
}
