package rus.sketchpad.gui.commands;

import org.pietschy.command.SpecialCommandGroup;
import org.pietschy.command.aC_2;
import org.pietschy.command.aG_2;
import org.pietschy.command.h_2;

import sketchpad.gui.components.DropDownToggleButton;

public class PopupCommandGroup extends SpecialCommandGroup {
    public static final String INFO_PATTERN_NAME = "infoPattern";

    public PopupCommandGroup(String name) {
        super(name);
    }

    public PopupCommandGroup(aG_2 parent) {
        super(parent);
    }

    public PopupCommandGroup(aG_2 parent, String name) {
        super(parent, name);
    }

    @Override
    public void setFrontCommand(aC_2 frontCommand) {
        super.setFrontCommand(frontCommand);
    }

    @Override
    public void registerCommand(h_2 listener) {
    }

    @Override
    public void unregisterCommand(h_2 listener) {
    }

    @Override
    public DropDownToggleButton createDropDownButton() {
        DropDownToggleButton result = createDropDownButtonImpl(createPopupMenu("popup", new InfoPatternPopupFactory(this)));
        reattachFrontButton(result, frontCommand);
        return result;
    }
}
