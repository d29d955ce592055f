/*
 * Swing tree node that wraps a CommandInfo and mirrors edits into it: adding, inserting and
 * removing nodes also update the CommandInfo child lists, so the node tree and the info tree
 * change together. When built with a CommandConfig, a node fills its subtree from the "members" of
 * its XML element. Each member is resolved by command-id, inline groups are expanded in place, and
 * separators are added as separator nodes. allowsChildren is fixed at construction from the info
 * and CommandConfig.isSpecialGroup. clone copies nodes together with their infos.
 */
package app.ui.command;

import org.jdom.Element;

import app.applet.CommandConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Custom-behaviour tree node for command JTree control.
 */
public class CommandTreeNode extends DefaultMutableTreeNode {
	private CommandInfo info;

	private CommandTreeNode(CommandInfo info) {
		super(info);

		// init structure
		this.info = info;
		// Only non-leaf groups that are not special groups accept children; commands and special
		// groups never do.
		this.allowsChildren = info.isGroup() && !info.isLeaf() && !CommandConfig.isSpecialGroup(info.getCommandId());
	}

	private CommandTreeNode(CommandInfo info, CommandConfig config) {
		super(info);

		// init structure
		this.info = info;
		this.allowsChildren = info.isGroup() && !info.isLeaf() && !CommandConfig.isSpecialGroup(info.getCommandId());

		// load node children
		
		if (info.getConstructedFrom() != null && allowsChildren) {
			loadMembers(config);
		}
	}

	/**
	 * Create node for command info, loading its members from the config.
	 */
	public static CommandTreeNode create(CommandInfo info, CommandConfig config) {
		return new CommandTreeNode(info, config);
	}

	public static CommandTreeNode create(CommandInfo info) {
		return new CommandTreeNode(info);
	}

	public static CommandTreeNode copy(CommandTreeNode other) {
		return (CommandTreeNode) other.clone();
	}

	/**
	 * Load sub items for node.
	 */
	private void loadMembers(CommandConfig config) {
		loadMembers(info.getConstructedFrom()
				.getChild("members"), config);
	}

	private void loadMembers(Element group, CommandConfig config) {
		// No "members" child means the node gets no children.
		if (group == null)
			return;

		List list = group.getChildren();
		// Pre-sizes the Vector for the listed members; addChild also creates it when it is
		// missing.
		if (children == null && !list.isEmpty()) {
			children = new Vector(list.size() + 2);
		}

		for (Iterator it = list.iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			if (CommandConfig.isSeparator(element)) {
				addChild(CommandTreeNode.create(CommandConfig
						.createSeparatorNode()));
			} else if (CommandConfig.isMember(element)) {
				String commandId = element
						.getAttributeValue("command-id");
				Element command = config.findElementById(commandId);

				// check for illegal commands
				if (command == null) {
					// One unknown command-id aborts the whole load.
					throw new IllegalStateException("command '" + commandId
							+ "' is not registred");
				}

				// An inline member gets no node of its own; its members are spliced directly into
				// this node, recursively.
				if (CommandConfig.isInline(element)) {
					// Drops inline group settings, recursive add items
					loadMembers(command
							.getChild("members"), config);
				} else {
					// The new info is parented to this node's info, and create with the config
					// loads its own members in turn.
					addChild(CommandTreeNode.create(
							new CommandInfo(command, info), config));
				}
			}
		}
	}

	/**
	 * Returns true if this node can't have children.
	 */
	@Override
	public boolean isLeaf() {
		// A node is a leaf if its info says so or it refuses children.
		return info.isLeaf() || !allowsChildren;
	}

	/**
	 * Adds the specified child node. A node that doesn't allow children
	 * inserts it right after itself in its parent.
	 */
	public void addChild(DefaultMutableTreeNode newChild) {
		// A node that refuses children passes the new child to its parent, just after itself. For
		// example, dropping onto the child at index 2 inserts at index 3. A parent must exist.
		if (!allowsChildren) {
			CommandTreeNode parent = (CommandTreeNode) getParent();
			int insertionPoint = parent.getIndex(this) + 1;
			parent.insertChild(newChild, insertionPoint);
		} else {
			if (children == null) {
				children = new Vector();
			}
			// The node child is added first, then mirrored into the info tree; info.addChild also
			// sets the info's parent.
			super.add(newChild);
			CommandInfo commandInfo = (CommandInfo) newChild.getUserObject();
			info.addChild(commandInfo);
		}
	}

	public void insertChild(DefaultMutableTreeNode newChild, int insertionPoint) {
		super.insert(newChild, insertionPoint);
		newChild.setParent(this);
		CommandInfo commandInfo = (CommandInfo) newChild.getUserObject();
		// Mirrors the insertion into the info tree, which also sets the CommandInfo's parent.
		info.addChild(commandInfo);
	}

	public void clearAll() {
		// Clears the info list first, then removes the node children, but only if the Vector
		// exists.
		info.clearChildren();
		if (children != null) {
			removeAllChildren();
		}
	}

	/**
	 * Removes the specified child node.
	 */
	public void removeChild(DefaultMutableTreeNode child) {
		super.remove(child);
		CommandInfo commandInfo = (CommandInfo) child.getUserObject();
		// The info side is updated only when this node itself has a parent.
		if (parent != null) {
			info.removeChild(commandInfo);
		}
	}

	public Vector getChildren() {
		return children;
	}

	public CommandInfo getInfo() {
		return info;
	}

	@Override
	public Object clone() {
		// DefaultMutableTreeNode.clone returns a node with no parent and no children, so child
		// nodes are cloned and added again below.
		CommandTreeNode result = (CommandTreeNode) super.clone();
		result.info = (CommandInfo) info.clone();
		result.setUserObject(result.info);
		if (allowsChildren && info.getChildren() != null) {
			for (Iterator it = getChildren().iterator(); it.hasNext();) {
				CommandTreeNode child = (CommandTreeNode) it.next();
				child = (CommandTreeNode) child.clone();
				result.addChild(child);
				child.setParent(result);
			}
		}
		return result;
	}
}
