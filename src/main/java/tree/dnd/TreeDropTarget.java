/*
 * Handles drops onto the macro tree. It resolves the group under the pointer and reads the dragged
 * TreePath from the transferable. It then moves or copies the macro or group into that group and
 * notifies the model that the source's parent and the target changed structure. When a macro
 * library is set, an item entering or leaving a group whose path length equals rootDepth is also
 * added to or removed from the library's system group. dragEnter rejects drags over a macro that
 * is not in the system group.
 */
package tree.dnd;

import macro.Macro;
import macro.MacroGroup;
import macro.MacroItem;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

/**
 * Performs dnd operation.
 */
class TreeDropTarget extends DropTargetAdapter {
    final ItemsTreeModel model;

    TreeDropTarget(ItemsTreeModel model) {
        this.model = model;
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        //Params поиск пути на дереве, если мы не общаемся с самим деревом возвращает null
        final Point p = event.getLocation();
        // JTree returns null here when the point is not over any row.
        final TreePath pathTarget = model.itemsTree.getPathForLocation(p.x, p.y);

        //if DnD of Macro
        if (pathTarget != null && pathTarget.getLastPathComponent() instanceof Macro && model.macroLibrary != null) {
            final Macro targetMacro = (Macro) pathTarget.getLastPathComponent();
            // Only macros outside the system group refuse the drag. Groups and empty space are
            // left to drop.
            if (!model.macroLibrary.getSystemGroup().containsItem(targetMacro)) event.rejectDrag();
        }
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
    }

    @Override
    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        final Point pt = event.getLocation();
        TreePath pathTarget = model.itemsTree.getPathForLocation(pt.x, pt.y);
        if (pathTarget == null) {
            event.rejectDrop();
            return;
        }
        //macro drop target case
        if (pathTarget.getLastPathComponent() instanceof Macro) {
            // Dropping onto a macro targets the group that contains it.
            pathTarget = pathTarget.getParentPath();        //нам нужен узел - группа
        }
        //проверка на уровень вложенности.
        if (pathTarget.getPathCount() > model.rootDepth - 1) {
            // This assumes any non-macro node is a group.
            final MacroGroup groupTarget = (MacroGroup) pathTarget.getLastPathComponent();
            if (event.isDataFlavorSupported(transfer.TransferConstants.TREE_PATH_FLAVOR)) {
                // The drop is accepted before its data is read, so any failure below is reported
                // through dropComplete(false).
                event.acceptDrop(event.getDropAction());
                final Transferable tr = event.getTransferable();
                TreePath pathSource;
                try {
                    //source model object
                    pathSource = (TreePath) tr.getTransferData(transfer.TransferConstants.TREE_PATH_FLAVOR);
                    //path's the same, no op.
                    if (pathTarget.equals(pathSource.getParentPath())) {
                        event.dropComplete(false);
                        return;
                    }
                    //Dnd Move - For DropActions MOVE case.
                    else if ((event.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
                        //--------------------   Move Action ---------------------
                        final MacroItem item = (MacroItem) pathSource.getLastPathComponent();
                        final MacroGroup parentGroupSource = (MacroGroup) pathSource.getParentPath().getLastPathComponent();
                        if (item instanceof Macro) {
                            // The item is added to the target before it is removed from its old
                            // parent.
                            groupTarget.addMacro((Macro)item);
                            parentGroupSource.removeMacro((Macro)item);
                            if (model.macroLibrary != null) {
                                // System-group membership follows the parent's path length. With
                                // rootDepth 1, an item leaving the root group leaves the system
                                // group, and one dropped into the root joins it.
                                if (pathSource.getParentPath().getPathCount() == model.rootDepth) {
                                    model.macroLibrary.getSystemGroup().removeMacro((Macro)item);
                                }
                                if (pathTarget.getPathCount() == model.rootDepth) {
                                    model.macroLibrary.getSystemGroup().addMacro((Macro)item);
                                }
                            }
                        } else if (item instanceof MacroGroup) {
                            // isDescendant is true when the target is the dragged group itself or
                            // lies inside it. That would put a group inside its own subtree, so
                            // the drop is refused.
                            if (pathSource.isDescendant(pathTarget)) {
                                event.dropComplete(false);
                                return;
                            }
                            groupTarget.addGroup((MacroGroup)item);
                            parentGroupSource.removeGroup((MacroGroup)item);
                            if (model.macroLibrary != null) {
                                if (pathSource.getParentPath().getPathCount() == model.rootDepth) {
                                    model.macroLibrary.getSystemGroup().removeGroup((MacroGroup)item);
                                }
                                if (pathTarget.getPathCount() == model.rootDepth) {
                                    model.macroLibrary.getSystemGroup().addGroup((MacroGroup)item);
                                }
                            }
                        } else {
                            //in case of Item is an abstract class (or interface)
                            throw new IllegalArgumentException("Can't remove object:" + item);
                        }
                    }
                    //Dnd Copy - For DropActions COPY case.
                    else if ((event.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
                        //--------------------   Copy Action ---------------------
                        final MacroItem item = (MacroItem) pathSource.getLastPathComponent();
                        if (item instanceof Macro) {
                            // A copied macro is the same instance, now listed in a second group. A
                            // copied group is duplicated through copy().
                            groupTarget.addMacro((Macro)item);
                            if (model.macroLibrary != null && pathTarget.getPathCount() == model.rootDepth) {
                                model.macroLibrary.getSystemGroup().addMacro((Macro)item);
                            }
                        } else if (item instanceof MacroGroup) {
                            final MacroGroup groupCopy = (MacroGroup) item.copy();
                            groupTarget.addGroup(groupCopy);
                            if (model.macroLibrary != null && pathTarget.getPathCount() == model.rootDepth) {
                                model.macroLibrary.getSystemGroup().addGroup(groupCopy);
                            }
                        } else {
                            //in case of Item is an abstract class (or interface)
                            throw new IllegalArgumentException("Can't remove object:" + item);
                        }
                    }
                    // Both the source's parent and the target are refreshed, even for a copy,
                    // which leaves the source untouched.
                    model.fireStructureChanged(pathSource.getParentPath());
                    model.fireStructureChanged(pathTarget);
                    event.dropComplete(true);
                } catch (Exception e) {
                    model.log.error("Error in drop", e);
                    event.dropComplete(false);
                }
            }
        }
        else {
            // Targets above the allowed depth refuse the drop outright.
            event.rejectDrop();
        }
    }
}
