/*
 * Popup-menu factory for GridCommandGroup that builds a ToolbarPopupMenu from the group's
 * infoPattern property and, when set, its columns property.
 */
package rus.sketchpad.gui.commands;

import javax.swing.JPopupMenu;

import org.pietschy.command.DefaultMenuFactory;

import rus.sketchpad.gui.components.helpers.ToolbarPopupMenu;

class ColumnsPopupFactory extends DefaultMenuFactory {
    final GridCommandGroup gridGroup;

    ColumnsPopupFactory(GridCommandGroup group) {
        this.gridGroup = group;
    }

    @Override
    public JPopupMenu createPopupMenu() {
        // Without a columns property the single-argument constructor is used; a non-numeric value
        // makes Integer.parseInt throw NumberFormatException at menu creation.
        String columns = gridGroup.getProperty("columns");
        if (columns == null)
            return new ToolbarPopupMenu(gridGroup.getProperty("infoPattern"));
        else
            return new ToolbarPopupMenu(gridGroup.getProperty("infoPattern"),
                    Integer.parseInt(columns));
    }
}
