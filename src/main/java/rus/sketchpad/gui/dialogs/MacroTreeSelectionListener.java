/*
 * Shows a description of the node just selected in the macro tree through the export settings
 * dialog's setDescription.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import macro.MacroItem;
import macro.MacroLibrary;
import rus.sketchpad.global.SketchpadResources;

final class MacroTreeSelectionListener implements TreeSelectionListener
{

	final ExportSettingsDialog dialog;

	MacroTreeSelectionListener(ExportSettingsDialog dialog)
	{
		this.dialog = dialog;
	}

	public void valueChanged(TreeSelectionEvent event)
	{
		TreePath lsp = event.getNewLeadSelectionPath();
		// When the selection is cleared, the new lead path is null and the current description
		// stays unchanged.
		if (lsp != null)
		{
			String description;
			if (lsp.getLastPathComponent() instanceof MacroItem)
			{
				MacroItem macroItem = (MacroItem) lsp.getLastPathComponent();
				description = macroItem.getDescription();
				// A macro falls back to its name when its description is null, empty or equal to
				// the localized default description text.
				if (description == null || description.length() == 0
						|| description.equals(SketchpadResources.getString("macro.library.default.description")))
					description = macroItem.getName();
			}
			else if (lsp.getLastPathComponent() instanceof MacroLibrary)
			{
				// A library node is described by its toString text.
				description = ((MacroLibrary) lsp.getLastPathComponent()).toString();
			}
			else
				throw new IllegalStateException("Theres something strange in the macro tree "
						+ lsp.getLastPathComponent().toString());

			dialog.setDescription(description);
		}
	}
}
