/*
 * A node in a tree of menu and toolbar commands, built either from a display name, leaf flag and
 * id, or from an XML element. For an element, the "id" attribute gives the id, and an optional
 * face/text child gives the display name. Element-backed nodes whose element is named "command"
 * are leaves; all other nodes are groups. addChild links children to this node, findById searches
 * them depth-first, and clone copies the whole subtree, detached from any parent.
 */
package app.ui.command;

import org.jdom.Element;

import transfer.TransferConstants;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;

/**
 * Settings and options for Sketchpad commands being displayed at menu/toolbar.
 */
public class CommandInfo implements Cloneable {
	/**
	 * Reuses the tree-path flavor, so command nodes travel under the same flavor as tree paths.
	 */
	public static final DataFlavor COMMAND_FLAVOR = TransferConstants.TREE_PATH_FLAVOR;

	/**
	 * Supported drag'n'drop flavors.
	 */
	private static final DataFlavor[] FLAVORS = new DataFlavor[] { COMMAND_FLAVOR };

	/**
	 * User-printible name.
	 */
	private String name = null;

	private String commandId = null;

	private boolean leaf = true;

	private List children = null;

	private CommandInfo parent = null;
	/**
	 * Null for nodes made by the first constructor; for them isCommand returns false and initFace
	 * would throw.
	 */
	private final Element constructedFrom;

	/**
	 * Create a CommandInfo that is not backed by an XML element.
	 */
	public CommandInfo(String displayName, boolean leaf, String commandId) {
		this.name = displayName;
		this.leaf = leaf;
		this.commandId = commandId;
		this.constructedFrom = null;
	}

	/**
	 * This constructor is used to create a <code>CommandInfo</code> object
	 * from an <code>Element</code>.
	 */

	public CommandInfo(Element element, CommandInfo parent) {
		if (element == null) {
			throw new IllegalArgumentException("Element can't be null");
		}
		this.parent = parent;

		this.commandId = element.getAttributeValue("id");
		// The id is the default name, so initFace still has a fallback when the element has no
		// usable face.
		this.name = commandId;

		this.constructedFrom = element;

		// Child elements are not turned into children here; they must be added later with
		// addChild.
		this.leaf = isCommand();
		initFace();
	}

	/**
	 * Searches descendants only, not this node, in pre-order: each child is checked before its own
	 * subtree, and the first match wins; null when nothing matches or there are no children.
	 */
	public CommandInfo findById(String commandId) {
		CommandInfo res = null;
		if (getChildren() != null) {
			for (Iterator it = getChildren().iterator(); it.hasNext();) {
				CommandInfo current = (CommandInfo) it.next();
				if (current.getCommandId().equals(commandId)) {
					res = current;
					return res;
				}
				res = current.findById(commandId);
				if (res != null) {
					return res;
				}
			}
		}
		return res;
	}


	private void initFace() {
		if (constructedFrom == null) {
			throw new IllegalStateException("Can't setup face when constructedFrom==null");
		}

		final Element face = constructedFrom.getChild("face");
		if (face != null) {
			final Element text = face.getChild("text");
			if (text != null) {
				// The name comes from the i18n resource key first, then the trimmed element text,
				// then the element's "description" attribute.
				String i18n = text.getAttributeValue("i18n");
				if (i18n != null) {
					name = SketchpadResources.getString(i18n);
				} else if (text.getTextTrim().length() > 0) {
					name = text.getTextTrim();
				} else {
					name = constructedFrom.getAttributeValue("description");
				}
			}
		}
		// Covers a missing face or text element, and a lookup or attribute that returned null.
		if (name == null) {
			name = commandId;
		}
	}

	public boolean isCommand() {
		if (constructedFrom != null) {
			return "command".equals(constructedFrom.getName());
		} else {
			return false;
		}
	}

	public boolean isGroup() {
		return !isCommand();
	}

	/**
	 * Get user-printable name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set user-printable name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns true if the tree node should not allow children
	 */
	public boolean isLeaf() {
		return leaf;
	}

	public void addChild(CommandInfo commandInfo) {
		// Only sets the back-link; a node already held by another parent stays in that parent's
		// list.
		commandInfo.setParent(this);
		if (children == null) {
			children = new ArrayList(5);
		}
		children.add(commandInfo);
	}

	public void removeChild(CommandInfo commandInfo) {
		commandInfo.setParent(null);
		if (children != null) {
			children.remove(commandInfo);
		}
	}

	public CommandInfo getParent() {
		return parent;
	}

	public void setParent(CommandInfo parent) {
		this.parent = parent;
	}

	public List getChildren() {
		// The live list, or null until the first addChild.
		return children;
	}

	@Override
	public Object clone() {
		try {
			CommandInfo result = (CommandInfo) super.clone();
			if (children != null) {
				// The shallow ArrayList copy is emptied so the clone gets its own list, then
				// refilled with cloned children, each reparented to the copy; constructedFrom is
				// shared, not copied.
				result.children = (List) ((ArrayList) getChildren()).clone();
				result.children.clear();
				for (Iterator it = children.iterator(); it.hasNext();) {
					CommandInfo child = (CommandInfo) it.next();
					child = (CommandInfo) child.clone();
					result.addChild(child);
				}
			}
			// The copied subtree starts detached from the original's parent.
			result.parent = null;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("Oops...", e);
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	public void clearChildren() {
		if (children != null) {
			children.clear();
		}
	}

	/**
	 * Get drag'n'drop flavors for command tree node.
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return FLAVORS;
	}

	public String getCommandId() {
		return commandId;
	}

	public Element getConstructedFrom() {
		return constructedFrom;
	}

	/**
	 * Overrides the leaf flag derived from the element or the constructor.
	 */
	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
}
