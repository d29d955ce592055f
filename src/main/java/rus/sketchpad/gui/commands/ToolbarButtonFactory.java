/*
 * Toolbar factory whose toggle buttons use ActionToggleButtonModel and share the same margin and
 * focus settings.
 */
package rus.sketchpad.gui.commands;

import java.awt.Insets;

import javax.swing.AbstractButton;

import org.pietschy.command.DefaultToolbarFactory;

public class ToolbarButtonFactory extends DefaultToolbarFactory {
    public ToolbarButtonFactory() {
    }

    public ToolbarButtonFactory(Insets insets, boolean focusable, boolean useExpNum) {
        super(insets, focusable, useExpNum);
    }

    /**
     * Same as the three-argument constructor with zero insets.
     */
    public ToolbarButtonFactory(boolean focusable, boolean useExpNum) {
        super(new Insets(0, 0, 0, 0), focusable, useExpNum);
    }

    @Override
    public AbstractButton createToggleButton() {
        AbstractButton button = super.createToggleButton();
        button.setModel(new ActionToggleButtonModel());
        applyButtonDefaults(button);
        return button;
    }


    /**
     * Margin comes from the factory's insets and focusability from its focusable flag, while focus
     * painting is always off. Being public, it can be applied to buttons made elsewhere.
     */
    public void applyButtonDefaults(AbstractButton button) {
        button.setMargin(getInsets());
        button.setFocusPainted(false);
        button.setFocusable(isFocusable());
    }
}
