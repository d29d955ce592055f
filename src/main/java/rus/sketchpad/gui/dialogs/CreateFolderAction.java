/*
 * Action that adds a new subgroup to the macro tree of an EditMacroDialog, refreshes the tree
 * model and then selects the new group. When a group is selected, the subgroup is created inside
 * that group. When a macro is selected, it is created inside the macro's parent group.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import macro.Macro;
import macro.MacroGroup;
import rus.sketchpad.global.SketchpadResources;

@SuppressWarnings("serial")
class CreateFolderAction extends AbstractAction {

	final EditMacroDialog dialog;

	CreateFolderAction(EditMacroDialog dialog, String s) {
		super(s);
		this.dialog = dialog;

		putValue("Name", SketchpadResources.getString("gui.editor.macrolibrary.create-folder.name"));
		putValue("ShortDescription", SketchpadResources.getString("gui.editor.macrolibrary.create-folder.description"));
	}

	public void actionPerformed(ActionEvent actionevent) {
		// Nothing happens if there is no selection or if only the root is selected, which is a
		// path count of 1.
		if (this.dialog.currentPath != null && this.dialog.currentPath.getPathCount() > 1) {
			Object obj = this.dialog.currentPath.getLastPathComponent();
			MacroGroup macrogroup = null;
			if (obj instanceof MacroGroup) {
				macrogroup = ((MacroGroup) obj).newSubgroup();
				this.dialog.itemsModel.fireStructureChanged(this.dialog.currentPath);
			} else if (obj instanceof Macro) {
				TreePath treepath = this.dialog.currentPath.getParentPath();
				macrogroup = ((MacroGroup) treepath.getLastPathComponent()).newSubgroup();
				this.dialog.itemsModel.fireStructureChanged(treepath);
				// When the parent path holds only the root (path count 1), the new group is also
				// added to the library's system group.
				if (treepath.getPathCount() == 1)
					this.dialog.macroLibrary.getSystemGroup().addGroup(macrogroup);
			} else {
				// Any tree node that is neither a MacroGroup nor a Macro stops the action with an
				// exception.
				throw new IllegalStateException(
						"In the macro tree there is something that is not IMacroGroup or IMacro: " + obj.toString());
			}
			// If pathTo returns null, the tree selection and focus are left as they were.
			TreePath treepath1 = this.dialog.itemsModel.pathTo(macrogroup);
			if (null != treepath1) {
				this.dialog.itemsTree.setSelectionPath(treepath1);
				this.dialog.itemsTree.requestFocusInWindow();
			}
		}
	}

}
