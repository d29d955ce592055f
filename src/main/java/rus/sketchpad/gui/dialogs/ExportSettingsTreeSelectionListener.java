/*
 * A tree selection listener that shows, in the ExportSettingsDialog, a description for the newly
 * selected command node.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import app.ui.command.CommandTreeNode;

final class ExportSettingsTreeSelectionListener implements TreeSelectionListener {
    final ExportSettingsDialog dialog;

    ExportSettingsTreeSelectionListener(ExportSettingsDialog exportSettingsDialog) {
        dialog = exportSettingsDialog;
    }

    public void valueChanged(TreeSelectionEvent treeselectionevent) {
        TreePath treepath = treeselectionevent.getNewLeadSelectionPath();
        // A null new lead path, as when the selection is cleared, changes nothing.
        if (treepath != null) {
            // The cast requires every node in the tree to be a CommandTreeNode.
            CommandTreeNode comtrenode = (CommandTreeNode) treepath.getLastPathComponent();
            String s = null;
            if (comtrenode.getInfo().getCommandId() != null)
                s = dialog.descriptionSource.findDescription(comtrenode.getInfo().getCommandId());
            // Falls back to the node's name when it has no command id or the description source
            // finds no text for it.
            if (s != null)
                dialog.showDescription(s);
            else
                dialog.showDescription(comtrenode.getInfo().getName());
        }
    }
}
