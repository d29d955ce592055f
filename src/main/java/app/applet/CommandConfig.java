/*
 * Indexes the command elements of one commands XML element by id and resolves ids and descriptions
 * through a chain of parent configs, so an overlay needs only the entries it changes. Each config
 * builds its own menu and toolbar trees from the mainmenu and toolbars elements it finds. toXml
 * turns edited trees back into a commands element made of group, member and separator entries.
 */
package app.applet;

import org.jdom.Element;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.ExclusiveSpecialGroup;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.view.ViewUtils;

import app.ui.command.CommandInfo;
import app.ui.command.CommandTreeNode;

public final class CommandConfig {
  private final static Log log = LogFactory.getLog(CommandConfig.class);
  private static final List specialGroupIds = Arrays.asList(new String[] {
      "color-table", "redo-list", "undo-list", "pen-styles-group",
      "point-styles-group", "pages-group", "macro-group"});

  /**
   * Holds only this config's own command elements, keyed by their id attribute; findElementById
   * consults the parents, which are not copied here.
   */
  private final Map elementById = new HashMap(150);
  private final Map descriptions = new HashMap(150);
  private CommandConfig parentConfig;
  private final Element commandsElement;
  private final CommandTreeNode menuNode;
  private final CommandTreeNode toolbarsNode;
  /**
   * Shared by menu and toolbar ids and never reset, so generated ids stay unique across toXml
   * calls on one config: menu-1, menu-2, toolbar-3 and so on.
   */
  private int menuCounter = 0;

  public CommandConfig(ContentSource defaultCommands, ContentSource extensionCommands) {
    this(loadCommandsElement(defaultCommands, extensionCommands));
  }

  private CommandConfig(Element commandsElement) {
    this(commandsElement, null);
  }

  /**
   * Indexes commandsElement before looking up mainmenu and toolbars, since either may come from
   * this config or from a parent; with no match at any level, the CommandInfo receives null.
   */
  public CommandConfig(Element commandsElement, CommandConfig parentConfig) {
    this.parentConfig = parentConfig;
    this.commandsElement = commandsElement;
    indexElements();
    // Set after indexing, so this fixed text replaces any description indexed under the id
    // separator.
    descriptions.put("separator", "Разделитель");

    Element mainMenuElement = findElementById("mainmenu");
    menuNode = CommandTreeNode.create(new CommandInfo(mainMenuElement, null), this);
    Element toolbarsElement = findElementById("toolbars");
    toolbarsNode = CommandTreeNode.create(new CommandInfo(toolbarsElement, null), this);
  }

  /**
   * Совмещает базовые команды (commandsXmlSource) и специфические команды
   * приложения (commandsExtSource) в общий файл команд.
   * @return Element
   */
  private static Element loadCommandsElement(ContentSource commandsXmlSource, ContentSource commandsExtSource) {
    try {
      return ViewUtils.mergeCommandFiles(commandsXmlSource, commandsExtSource).getRootElement();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
  //Indexirovat elementy komand
  private void indexElements() {
    for (Iterator it = commandsElement.getChildren().iterator(); it.hasNext(); ) {
      Element cmdElement = (Element) it.next();
      String id = cmdElement.getAttributeValue("id");
      // A later element with the same id replaces an earlier one.
      elementById.put(id, cmdElement);
      Element faceElement = cmdElement.getChild("face");
      if (faceElement != null) {
        Element descriptionElement = faceElement.getChild("description");
        if (descriptionElement != null) {
          // Order of precedence: the i18n key's resource string, then the trimmed text of
          // face/description, then the command's direct description child. A null stored from that
          // last case still counts as present and stops the parent lookup.
          String i18n = descriptionElement.getAttributeValue("i18n");
          if (i18n != null) {
            descriptions.put(id, SketchpadResources.getString(i18n));
          }
          else {
            if (descriptionElement.getTextTrim().length() > 0) {
              descriptions.put(id, descriptionElement.getTextTrim());
            }
            else {
              descriptions.put(id, cmdElement.getChildText("description"));
            }
          }
        }
      }
    }
  }

  /**
   * Builds a new root with the same name and namespace as this config's commands element. The menu
   * tree is written as group mainmenu and the toolbars tree under its own command id.
   */
  public Element toXml(CommandTreeNode menuNode,
                          CommandTreeNode toolbarsNode) {
    Element rootElement = new Element(commandsElement.getName(), commandsElement.getNamespace());
    if (commandsElement.getAttributeValue("version") != null) {
      rootElement.setAttribute("version", commandsElement.getAttributeValue("version"));
    }
    else {
      rootElement.setAttribute("version", "1.1.0");
    }
    this.addMenuGroup(menuNode, "mainmenu", rootElement);

    this.addToolbarGroup(toolbarsNode, toolbarsNode.getInfo().getCommandId(), rootElement);
    // Each direct child toolbar is also written as a group under its own command id, in addition
    // to the toolbar-N group that the call above produced for it.
    for (Iterator it2 = toolbarsNode.getChildren().iterator(); it2.hasNext(); ) {
      CommandTreeNode cnode = (CommandTreeNode)it2.next();
      addToolbarGroup(cnode, cnode.getInfo().getCommandId(), rootElement);
    }

    return rootElement;
  }

  private int nextMenuId() {
    return ++menuCounter;
  }

  /**
   * Walks up the parent chain and returns the first match, or null when no level has the id; a
   * local entry hides a parent's.
   */
  public Element findElementById(String id) {
    if (elementById.containsKey(id)) {
      return (Element) elementById.get(id);
    }
    if (parentConfig != null) {
      return parentConfig.findElementById(id);
    }
    return null;
  }

  public String findDescription(String id) {
    if (descriptions.containsKey(id)) {
      return (String) descriptions.get(id);
    }
    if (parentConfig != null) {
      return parentConfig.findDescription(id);
    }
    return null;
  }

  public static boolean isSeparator(Element element) {
    return "separator".equals(element.getName());
  }

  /**
   * Writes one group per non-leaf node. Leaves are referenced by command id, while non-leaf
   * children get a fresh menu-N id and are written recursively first, so child groups precede
   * their parent in rootElement.
   */
  private void addMenuGroup(CommandTreeNode node, String nodeId, Element rootElement) {
    if (node.isLeaf()) {
      return;
    }
    Element groupElement = new Element("group");
    groupElement.setAttribute("id", nodeId);
    Element faceElement = new Element("face");
    Element textElement = new Element("text");
    textElement.setText(node.getInfo().getName());
    faceElement.addContent(textElement);
    groupElement.addContent(faceElement);
    if (node.getChildren() != null) {
      Element membersElement = new Element("members");
      for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
        CommandTreeNode child = (CommandTreeNode) it.next();
        String childId;
        if (child.isLeaf()) {
          childId = child.getInfo().getCommandId();
        }
        else {
          childId = "menu-" + nextMenuId();
        }
        Element memberElement;
        // A child with the id separator becomes a separator element instead of a member.
        if ("separator".equals(childId)) {
          memberElement = new Element("separator");
        }
        else {
          memberElement = new Element("member");
          memberElement.setAttribute("command-id", childId);
          addMenuGroup(child, childId, rootElement);
        }
        membersElement.addContent(memberElement);
      }
      groupElement.addContent(membersElement);
    }
    rootElement.addContent(groupElement);
  }

  /**
   * Same walk as addMenuGroup but with toolbar-N ids. Nodes with getLevel above 2 also get the
   * ExclusiveSpecialGroup class, and a members element is added even when there are no children.
   */
  private void addToolbarGroup(CommandTreeNode node, String nodeId, Element rootElement) {
    if (node.isLeaf()) {
      return;
    }
    Element groupElement = new Element("group");
    groupElement.setAttribute("id", nodeId);
    if (node.getLevel() > 2) {
      Element classElement = new Element("class");
      classElement.setText(ExclusiveSpecialGroup.class.getName());
      groupElement.addContent(classElement);
    }
    Element faceElement = new Element("face");
    Element textElement = new Element("text");
    textElement.setText(node.getInfo().getName());
    faceElement.addContent(textElement);
    groupElement.addContent(faceElement);

    Element membersElement = new Element("members");

    if (node.getChildren() != null) {
      for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
        CommandTreeNode child = (CommandTreeNode) it.next();
        String childId;
        if (child.isLeaf()) {
          childId = child.getInfo().getCommandId();
        }
        else {
          childId = "toolbar-" + nextMenuId();
        }
        Element memberElement;
        if ("separator".equals(childId)) {
          memberElement = new Element("separator");
        }
        else {
          memberElement = new Element("member");
          memberElement.setAttribute("command-id", childId);
          addToolbarGroup(child, childId, rootElement);
        }
        membersElement.addContent(memberElement);
      }
    }
    groupElement.addContent(membersElement);
    rootElement.addContent(groupElement);
  }

  /**
   * Returns the live map of this config's own entries; parent entries are not included.
   */
  public Map getElementByIdGlobal() {
    return elementById;
  }

  /**
   * Its id separator is what addMenuGroup and addToolbarGroup turn into a separator element.
   */
  public static CommandInfo createSeparatorNode() {
    return new CommandInfo("-разделитель-", true, "separator");
  }

  public static boolean isMember(Element elem) {
    return "member".equals(elem.getName());
  }

  public static boolean isSpecialGroup(String id) {
    return specialGroupIds.contains(id);
  }

  public static boolean isInline(Element element) {
    return "true".equals(element.getAttributeValue("inline"));
  }

  public CommandTreeNode getMenuNode() {
    return menuNode;
  }

  public CommandTreeNode getToolbarsNode() {
    return toolbarsNode;
  }
}
