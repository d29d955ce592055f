/*
 * Makes a command JTree both a drag source and a drop target. Dragging the selected path starts a
 * transfer that carries that TreePath. A drop copies the dragged node's subtree onto the target
 * and, for a move, removes the original. When moveEnabled is false, the drop-target callbacks
 * reject every drag. validateDrop and canMove hold the tree rules: the "mainmenu" and "toolbars"
 * groups and the direct children of "toolbars" can't be dragged, and drops onto "root",
 * "toolbars", the source, its descendants or its current parent are refused. After a drop, the
 * model is reloaded around the old parent and the target, and the copy is selected.
 */
package app.ui.command;

import transfer.PathSelection;
import transfer.TransferConstants;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Drag and drop handler for command tree JTree object.
 * 
 */
public class TreeDropHandler extends DropTargetAdapter implements DragGestureListener, DragSourceListener {
	/**
	 * Logger.
	 */
	private static final Log log = LogFactory.getLog(TreeDropHandler.class);

	/**
	 * DnD source object.
	 */
	private final DragSource dragSource;

	/**
	 * Also picks the drag cursor: move when true, copy when false.
	 */
	private final boolean moveEnabled;

	private final JTree tree;

	public TreeDropHandler(final JTree tree, boolean moveEnabled) {
		this.tree = tree;
		this.moveEnabled = moveEnabled;

		// Create drag-n-drop recognizer

		dragSource = DragSource.getDefaultDragSource();

		// The recognizer calls dragGestureRecognized on this handler when the user starts dragging
		// in the tree.
		DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
		dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);

		// Bind drop target

		new DropTarget(tree, this);

		// Disable Swing's built-in drag support

		tree.setDragEnabled(false);
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public CommandTreeNode getSelectedNode() {
		return tree.getSelectionPath() != null
				? (CommandTreeNode) tree.getSelectionPath().getLastPathComponent()
				: null;
	}

	public void setSelectedNode(CommandTreeNode node) {
		if (node != null) {
			tree.setSelectionPath(new TreePath(node.getPath()));
		}
	}

	// Drag/drop interface

	public void dragEnter(DragSourceDragEvent event) {
		dragOver(event);
	}

	/**
	 * The drag-source callbacks do nothing; all checks happen on the drop-target side.
	 */
	public void dragOver(DragSourceDragEvent event) {
	}

	public void dropActionChanged(DragSourceDragEvent event) {
		dragOver(event);
	}

	public void dragDropEnd(DragSourceDropEvent event) {
	}

	public void dragExit(DragSourceEvent event) {
	}

	public void dragGestureRecognized(DragGestureEvent event) {
		TreePath path = tree.getSelectionPath();

		// We doesn't handle root-levels

		if (path == null || path.getPathCount() <= 1 || !canMove((CommandTreeNode) path.getLastPathComponent())) {
			return;
		}
		Cursor cursor = moveEnabled ? DragSource.DefaultMoveDrop : DragSource.DefaultCopyDrop;

		// The transfer carries the selected TreePath, which drop reads back with getDroppedPath.
		dragSource.startDrag(event, cursor, 
				new PathSelection(path, false), 
				this);
	}

	public void drop(DropTargetDropEvent event) {
		// drop disabled - reject it
		if (!moveEnabled) {
			event.rejectDrop();
			return;
		}

		// Drop valid - get actual data

		try {
			Transferable xfer = event.getTransferable();
			// Only the tree-path flavor is accepted; any other payload is rejected before it is
			// read.
			if (!xfer.isDataFlavorSupported(TransferConstants.TREE_PATH_FLAVOR)) {
				event.rejectDrop();
				return;
			}

			TreePath fromPath = getDroppedPath(xfer);
			Point location = event.getLocation();
			// Null when the drop point is not over a row; validateDrop turns that into a
			// rejection.
			TreePath toPath = tree.getPathForLocation(location.x, location.y);
			String errorDescr = validateDrop(fromPath, toPath);
			if (errorDescr != null) {
				event.rejectDrop();
				log.error("Can't drop:" + errorDescr);
				return;
			}

			// DnD validated - moving element

			CommandTreeNode toNode = (CommandTreeNode) toPath.getLastPathComponent();
			CommandTreeNode fromNode = (CommandTreeNode) fromPath.getLastPathComponent();
			CommandTreeNode fromParentNode = (CommandTreeNode) fromNode.getParent();

			// Every action other than COPY is handled as a move.
			boolean copyAction = event.getDropAction() == DnDConstants.ACTION_COPY;
			// A copy is made even for a move: the inserted node is always a clone, and for a move
			// the original is then removed from its old parent.
			CommandTreeNode copy = CommandTreeNode.copy(fromNode);
			try {
				// If toNode refuses children, addChild puts the copy right after toNode in
				// toNode's parent. An unregistered command surfaces here as an
				// IllegalStateException.
				toNode.addChild(copy);
				if (!copyAction) {
					fromParentNode.removeChild(fromNode);
				}
				if (copyAction) {
					event.acceptDrop(DnDConstants.ACTION_COPY);
				} else {
					event.acceptDrop(DnDConstants.ACTION_MOVE);
				}
			} catch (java.lang.IllegalStateException ise) {
				log.error("Can't drop", ise);
				event.rejectDrop();
				return;
			}

			// Completion is reported only after acceptDrop has run.
			event.getDropTargetContext().dropComplete(true);

			// DnD done - updating tree

			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			// The old parent is reloaded even for a copy.
			model.reload(fromParentNode);
			// If the target took the copy as a child, reload the target and reveal the copy.
			// Otherwise the copy went into the target's parent, so reload that parent and keep the
			// target visible.
			if (toNode.getAllowsChildren()) {
				model.reload(toNode);
				TreePath newPath = new TreePath(copy.getPath());
				tree.makeVisible(newPath);
				tree.scrollPathToVisible(newPath);
			} else {
				model.reload(toNode.getParent());
				// keep selection
				TreePath newPath = new TreePath(toNode.getPath());
				tree.makeVisible(newPath);
				tree.scrollPathToVisible(newPath);
			}
			// The copy becomes the selection, wherever it was placed.
			setSelectedNode(copy);

		} catch (IOException ioe) {
			log.error("Can't drop", ioe);
			event.rejectDrop();
		} catch (UnsupportedFlavorException ufe) {
			log.error("Can't drop", ufe);
			event.rejectDrop();
		}
	}

	private TreePath getDroppedPath(Transferable xfer) throws UnsupportedFlavorException, IOException {
		return (TreePath) xfer.getTransferData(TransferConstants.TREE_PATH_FLAVOR);
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		if (!moveEnabled) {
			event.rejectDrag();
		} else {
			event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		if (!moveEnabled) {
			event.rejectDrag();
		} else {
			event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		if (!moveEnabled) {
			event.rejectDrag();
		} else {
			Point location = event.getLocation();
			TreePath toPath = tree.getPathForLocation(location.x, location.y);
			if (toPath == null) { // reject if outside tree
				event.rejectDrag();
				return;
			}

			event.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	/**
	 * Validate target location for drop.
	 * 
	 * @return <code>null</code> if can drop, <code>String</code> error description otherwise.
	 */
	private String validateDrop(TreePath from, TreePath to) {
		// Checks run in order and the first failure is returned. For example, dropping outside any
		// row gives "Invalid drop location." before any node is examined.
		if (to == null) {
			return "Invalid drop location.";
		}

		CommandTreeNode fromNode = (CommandTreeNode) from.getLastPathComponent();
		CommandTreeNode toNode = (CommandTreeNode) to.getLastPathComponent();

		if (!canMove(fromNode)) {
			return "Can't move default groups! (Mathkit specific)";
		}

		final String toId = toNode.getInfo().getCommandId();

		// Groups may go directly under "mainmenu"; nodes that refuse children may not.
		if ("mainmenu".equals(toId) && !fromNode.getAllowsChildren()) {
			return "Can't drop commands to top level in menu! (Mathkit specific)";
		}

		if ("toolbars".equals(toId)) {
			return "Can't drop commands to top level in toolbar! (Mathkit specific)";
		}

		if ("root".equals(toId)) {
			return "Can't drop commands to top level! (Mathkit specific)";
		}

		// Dropping onto itself, into its own subtree, or onto its current parent is refused; the
		// last would leave the tree unchanged.
		if (to.equals(from)) {
			return "Destination cannot be same as source";
		}
		if (from.isDescendant(to)) {
			return "Destination node cannot be a descendant.";
		}
		if (from.getParentPath().equals(to)) {
			return "Destination node cannot be a parent.";
		}
		return null;
	}

	private boolean canMove(CommandTreeNode fromNode) {
		// Returns false for "toolbars", for "mainmenu", and for any node whose parent is
		// "toolbars". Deeper nodes under a toolbar can be moved.
		final String commandId = fromNode.getInfo().getCommandId();

		return !("toolbars".equals(commandId) || "mainmenu".equals(commandId) || ((CommandTreeNode) fromNode
				.getParent()).getInfo().getCommandId().equals("toolbars"));
	}

	/**
	 * @return tree
	 */
	public JTree getTree() {
		return tree;
	}
}
