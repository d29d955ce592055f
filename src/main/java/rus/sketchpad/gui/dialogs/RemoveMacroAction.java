package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import macro.Macro;
import macro.MacroGroup;
import rus.sketchpad.global.SketchpadResources;

/**
 * @description: Действие удаления выбранного макроса из библиотеки
 */
class RemoveMacroAction extends AbstractAction {

    /**
     * Removes the node selected in the macro library tree, whether it is a group or a single
     * macro.
     */
    final EditMacroDialog dlg;

    RemoveMacroAction(EditMacroDialog dlg, String name) {
        // The name passed in is replaced just below by the localized resource name.
        super(name);
        this.dlg = dlg;
        putValue(NAME, SketchpadResources.getString("gui.editor.macrolibrary.remove.name"));
        putValue(SHORT_DESCRIPTION, SketchpadResources.getString("gui.editor.macrolibrary.remove.description"));
    }

    public void actionPerformed(ActionEvent e) {
        TreePath path = dlg.currentPath;
        //если выбранный узел можно удалить
        if (dlg.currentPath != null && dlg.itemsModel.isBeyondRoot(path)) {
            Object node = path.getLastPathComponent();
            TreePath parentPath = path.getParentPath();
            MacroGroup parents = (MacroGroup) parentPath.getLastPathComponent();
            if (node instanceof MacroGroup) {
                parents.removeGroup((MacroGroup) node);
                // The tree is refreshed from the parent down, so the removed node disappears from
                // the view.
                dlg.itemsModel.fireStructureChanged(parentPath);
                //если группа лежала непосредственно под корнем - удаляем ее и из системной и локальной групп
                if (parentPath.getPathCount() == 1) {
                    dlg.macroLibrary.getSystemGroup().removeGroup((MacroGroup) node);
                    dlg.macroLibrary.getLocalGroup().removeGroup((MacroGroup) node);
                }
            }
            else if (node instanceof Macro) {
                parents.removeMacro((Macro) node);
                dlg.itemsModel.fireStructureChanged(parentPath);
                //если макрос лежал непосредственно под корнем - удаляем его и из системной и локальной групп
                if (parentPath.getPathCount() == 1) {
                    dlg.macroLibrary.getSystemGroup().removeMacro((Macro) node);
                    dlg.macroLibrary.getLocalGroup().removeMacro((Macro) node);
                }
            }
        }
    }
}
