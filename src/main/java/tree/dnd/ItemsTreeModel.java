/*
 * Adapts a macro group hierarchy to Swing's TreeModel. A group's children are its subgroups
 * followed by its macros, and only macros are leaves. installTree attaches drag and drop to a
 * JTree using the gesture, cursor and drop listeners created here. Those listeners read back this
 * model's tree, drag source, library and rootDepth. Listeners are told of node or structure
 * changes only when a caller invokes the notify or fire methods.
 */
package tree.dnd;

import macro.Macro;
import macro.MacroGroup;
import macro.MacroGroupImpl;
import macro.MacroItem;
import macro.MacroLibrary;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Macro group model
 */
public class ItemsTreeModel implements TreeModel {
    static final Log log = LogFactory.getLog(ItemsTreeModel.class);

    private final List listeners = new ArrayList();
    private MacroGroup rootGroup;
    /**
     * Set by installTree. The drag and drop listeners read it, so installTree must run before any
     * drag.
     */
    JTree itemsTree;
    /**
     * Optional. When it is null, the drop target skips all system-group bookkeeping.
     */
    MacroLibrary macroLibrary = null;
    final DragSource dragSource = DragSource.getDefaultDragSource();
    private final DragGestureListener dragGestureListener = new TreeDragGestureListener(this);
    final DragSourceListener dragSourceListener = new CursorDragSourceListener(this);
    private final DropTargetListener dropTargetListener = new TreeDropTarget(this);
    protected final int rootDepth;    //Items on paths no longer than this are not dragged.

    public ItemsTreeModel() {
        this(1);
    }

    public ItemsTreeModel(int rootDepth) {
        this(new MacroGroupImpl(), rootDepth);
    }

    public ItemsTreeModel(MacroGroup rootGroup, int rootDepth) {
        this.rootGroup = rootGroup;
        this.rootDepth = rootDepth;
    }

    /**
     * With rootDepth 1, the root path (count 1) is not beyond the root, while a direct child path
     * (count 2) is.
     */
    public boolean isBeyondRoot(TreePath path) {
        return path.getPathCount() > rootDepth;
    }

    public void setMacroLibrary(MacroLibrary macroLibrary) {
        this.macroLibrary = macroLibrary;
    }

    public void installTree(JTree tree) {
        //DnD
        this.itemsTree = tree;
        dragSource.createDefaultDragGestureRecognizer(tree,
                DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY,
                dragGestureListener);
        // The drop target attaches itself to the tree and is created active, so no reference needs
        // to be kept.
        new DropTarget(tree, DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY, dropTargetListener, true);
    }

    public Object getRoot() {
        return rootGroup;
    }

    /**
     * Subgroups come first, then macros offset by the group count. With 2 groups and 3 macros,
     * index 1 is the second group and index 3 is the second macro.
     */
    public Object getChild(Object parent, int index) {
        final MacroGroup mg = ((MacroGroup) parent);
        int size = mg.getGroups().size();

        if (index < size) {
            return (mg.getGroups()).get(index);
        }
        return mg.getMacros().get(index - size);
    }

    /**
     * Any node that is not a group has no children.
     */
    public int getChildCount(Object parent) {
        if (parent instanceof MacroGroup) {
            MacroGroup mg = (MacroGroup) parent;
            return mg.getMacros().size() + mg.getGroups().size();
        }
        return 0;
    }

    public boolean isLeaf(Object node) {
        return node instanceof Macro;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
        //Not implemented.
    }

    //Возвращает индекс дочернего элемента.
    //Если parent не содержит указанного дочернего элемента, возвращается -1.
    public int getIndexOfChild(Object parent, Object child) {
        // This mirrors getChild. With 2 groups, a macro at list index 0 is reported as child index
        // 2.
        final MacroGroup mg = (MacroGroup) parent;
        if (mg.getGroups().contains(child)) {
            return mg.getGroups().indexOf(child);
        }
        final int macroIndex = mg.getMacros().indexOf(child);
        return macroIndex < 0 ? -1 : macroIndex + mg.getGroups().size();
    }

    /**
     * Возвращает путь дерева к заданному объекту.
     */
    public TreePath pathTo(MacroItem obj) {
        // Searches depth-first from the root and matches by identity. Returns null when the item
        // is not in the tree.
        final Object root = getRoot();
        final Stack path = new Stack();
        if (searchPath(root, obj, path)) {
            return new TreePath(path.toArray());
        } else {
            return null; //obj не найден.
        }
    }

    //auxiliary.
    private boolean searchPath(Object root, Object obj, Stack path) {
        // The node is pushed before its children are searched and popped if the branch fails, so
        // on success the stack holds exactly the path from the root.
        path.push(root);

        final int childCount = getChildCount(root);
        for (int i = 0; i < childCount; i++) {
            final Object child = getChild(root, i);
            // Uses ==, so an equal but distinct item is not found.
            if (child == obj) {
                path.add(child);
                return true;
            }
            if (searchPath(child, obj, path)) {
                return true;
            }
        }
        path.pop(); //obj не найден в этой ветке дерева.
        return false;
    }

    public void notifyNodesChanged(TreePath path) {
        fireNodesChanged(path);
    }

    private void fireNodesChanged(TreePath itemsPath) {
        final TreeModelEvent event = new TreeModelEvent(this, itemsPath);

        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final TreeModelListener l = (TreeModelListener) iterator.next();
            l.treeNodesChanged(event);
        }
    }

    public void fireStructureChanged(TreePath parent) {
        final TreeModelEvent event = new TreeModelEvent(this, parent);

        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            final TreeModelListener l = (TreeModelListener) iterator.next();
            l.treeStructureChanged(event);
        }
    }


    /**
     * A listener that is already registered is not added a second time.
     */
    public void addTreeModelListener(TreeModelListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.remove(l);
    }
}
