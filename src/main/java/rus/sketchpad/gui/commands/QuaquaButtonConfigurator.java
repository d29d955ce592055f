/*
 * Renderer that tunes command buttons and menu items, with optional Quaqua styling. For a button,
 * the superclass configures it first, then text is hidden when an icon exists and the tooltip is
 * set from the face description. In quaquaMode a Quaqua.Button.style is chosen from the button's
 * place in its group. The face's client properties are copied last, so any they hold override the
 * style chosen here.
 */
package rus.sketchpad.gui.commands;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

import org.pietschy.command.CommandGroup;
import org.pietschy.command.Face;
import org.pietschy.command.RenderContext;
import org.pietschy.command.DefaultRenderer;

public class QuaquaButtonConfigurator extends DefaultRenderer {
    private final boolean quaquaMode;

    public QuaquaButtonConfigurator() {
        this(false);
    }

    public QuaquaButtonConfigurator(boolean quaquaMode) {
        this.quaquaMode = quaquaMode;
    }

    @Override
    public void configureButton(AbstractButton button, RenderContext command) {
        super.configureButton(button, command);

        Face face = command.getFace();
        if (face.getIcon() != null)
            button.setText("");

        button.setToolTipText(face.getDescription());


        // Single-member groups get toggle. A rounded Quaqua.Toolbar.style (case-sensitive) gives
        // toggleWest, toggleEast or toggleCenter by position, and tabbed in any case gives
        // toolBarTab. Other values, including the empty default, give toggle plus the toolbar
        // button type, and with no group no style is set.
        if (quaquaMode) {
            CommandGroup group = command.getGroup();
            if (group != null) {
                String type = command.getGroup().getProperty("Quaqua.Toolbar.style", "");
                if (group.getMemberCount() == 1)
                    button.putClientProperty("Quaqua.Button.style", "toggle");
                else if ("rounded".equals(type)) {
                    if (command.isFirstMemeber())
                        button.putClientProperty("Quaqua.Button.style", "toggleWest");
                    else if (command.isLastMember())
                        button.putClientProperty("Quaqua.Button.style", "toggleEast");
                    else
                        button.putClientProperty("Quaqua.Button.style", "toggleCenter");
                } else if ("tabbed".equalsIgnoreCase(type))
                    button.putClientProperty("Quaqua.Button.style", "toolBarTab");
                else {
                    button.putClientProperty("Quaqua.Button.style", "toggle");
                    button.putClientProperty("JButton.buttonType", "toolbar");
                }
            }
        }

        copyClientProperties(command, button);
    }

    @Override
    public void configureMenuItem(JMenuItem menuItem, RenderContext command) {
        super.configureMenuItem(menuItem, command);
        copyClientProperties(command, menuItem);
    }

    /**
     * In quaquaMode, keys starting with Aqua. lose that prefix, so Aqua.size is stored as size;
     * every other key, and every key outside quaquaMode, is copied unchanged.
     */
    private void copyClientProperties(RenderContext command, AbstractButton button) {
        Face face = command.getFace();

        String[] keys = face.getClientPropertyNames();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            Object value = face.getClientProperty(key);
            if (quaquaMode && key.startsWith("Quaqua."))
                button.putClientProperty(key, value);
            else if (quaquaMode && key.startsWith("Aqua."))
                button.putClientProperty(key.substring(key.indexOf('.') + 1), value);
            else
                button.putClientProperty(key, value);
        }
    }

    @Override
    protected void applyFace(AbstractButton button, Face face) {
        if (button instanceof JMenuItem) {
            if (!(quaquaMode && "menu".equals(face.getName())))
                super.applyFace(button, face);
        } else
            super.applyFace(button, face);
    }
}
