package app.applet;

import io.XmlElement;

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

  private final Map elementById = new HashMap(150);
  private final Map descriptions = new HashMap(150);
  private CommandConfig parentConfig;
  private final XmlElement commandsElement;
  private final CommandTreeNode menuNode;
  private final CommandTreeNode toolbarsNode;
  private int menuCounter = 0;

  public CommandConfig(ContentSource defaultCommands, ContentSource extensionCommands) {
    this(loadCommandsElement(defaultCommands, extensionCommands));
  }

  private CommandConfig(XmlElement commandsElement) {
    this(commandsElement, null);
  }

  public CommandConfig(XmlElement commandsElement, CommandConfig parentConfig) {
    this.parentConfig = parentConfig;
    this.commandsElement = commandsElement;
    indexElements();
    descriptions.put("separator", "Разделитель");

    XmlElement mainMenuElement = findElementById("mainmenu");
    menuNode = CommandTreeNode.create(new CommandInfo(mainMenuElement, null), this);
    XmlElement toolbarsElement = findElementById("toolbars");
    toolbarsNode = CommandTreeNode.create(new CommandInfo(toolbarsElement, null), this);
  }

  /**
   * Совмещает базовые команды (commandsXmlSource) и специфические команды
   * приложения (commandsExtSource) в общий файл команд.
   * @return XmlElement
   */
  private static XmlElement loadCommandsElement(ContentSource commandsXmlSource, ContentSource commandsExtSource) {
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
      XmlElement cmdElement = (XmlElement) it.next();
      String id = cmdElement.getAttribute("id");
      elementById.put(id, cmdElement);
      XmlElement faceElement = cmdElement.getChild("face");
      if (faceElement != null) {
        XmlElement descriptionElement = faceElement.getChild("description");
        if (descriptionElement != null) {
          String i18n = descriptionElement.getAttribute("i18n");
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

  public XmlElement toXml(CommandTreeNode menuNode,
                          CommandTreeNode toolbarsNode) {
    XmlElement rootElement = new XmlElement(commandsElement.getName(), commandsElement.getNamespace());
    if (commandsElement.getAttribute("version") != null) {
      rootElement.setAttribute("version", commandsElement.getAttribute("version"));
    }
    else {
      rootElement.setAttribute("version", "1.1.0");
    }
    this.addMenuGroup(menuNode, "mainmenu", rootElement);

    this.addToolbarGroup(toolbarsNode, toolbarsNode.getInfo().getCommandId(), rootElement);
    for (Iterator it2 = toolbarsNode.getChildren().iterator(); it2.hasNext(); ) {
      CommandTreeNode cnode = (CommandTreeNode)it2.next();
      addToolbarGroup(cnode, cnode.getInfo().getCommandId(), rootElement);
    }

    return rootElement;
  }

  private int nextMenuId() {
    return ++menuCounter;
  }

  public XmlElement findElementById(String id) {
    if (elementById.containsKey(id)) {
      return (XmlElement) elementById.get(id);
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

  public static boolean isSeparator(XmlElement element) {
    return "separator".equals(element.getName());
  }

  private void addMenuGroup(CommandTreeNode node, String nodeId, XmlElement rootElement) {
    if (node.isLeaf()) {
      return;
    }
    XmlElement groupElement = new XmlElement("group");
    groupElement.setAttribute("id", nodeId);
    XmlElement faceElement = new XmlElement("face");
    XmlElement textElement = new XmlElement("text");
    textElement.setText(node.getInfo().getName());
    faceElement.addChild(textElement);
    groupElement.addChild(faceElement);
    if (node.getChildren() != null) {
      XmlElement membersElement = new XmlElement("members");
      for (Iterator it = node.getChildren().iterator(); it.hasNext(); ) {
        CommandTreeNode child = (CommandTreeNode) it.next();
        String childId;
        if (child.isLeaf()) {
          childId = child.getInfo().getCommandId();
        }
        else {
          childId = "menu-" + nextMenuId();
        }
        XmlElement memberElement;
        if ("separator".equals(childId)) {
          memberElement = new XmlElement("separator");
        }
        else {
          memberElement = new XmlElement("member");
          memberElement.setAttribute("command-id", childId);
          addMenuGroup(child, childId, rootElement);
        }
        membersElement.addChild(memberElement);
      }
      groupElement.addChild(membersElement);
    }
    rootElement.addChild(groupElement);
  }

  private void addToolbarGroup(CommandTreeNode node, String nodeId, XmlElement rootElement) {
    if (node.isLeaf()) {
      return;
    }
    XmlElement groupElement = new XmlElement("group");
    groupElement.setAttribute("id", nodeId);
    if (node.getLevel() > 2) {
      XmlElement classElement = new XmlElement("class");
      classElement.setText(ExclusiveSpecialGroup.class.getName());
      groupElement.addChild(classElement);
    }
    XmlElement faceElement = new XmlElement("face");
    XmlElement textElement = new XmlElement("text");
    textElement.setText(node.getInfo().getName());
    faceElement.addChild(textElement);
    groupElement.addChild(faceElement);

    XmlElement membersElement = new XmlElement("members");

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
        XmlElement memberElement;
        if ("separator".equals(childId)) {
          memberElement = new XmlElement("separator");
        }
        else {
          memberElement = new XmlElement("member");
          memberElement.setAttribute("command-id", childId);
          addToolbarGroup(child, childId, rootElement);
        }
        membersElement.addChild(memberElement);
      }
    }
    groupElement.addChild(membersElement);
    rootElement.addChild(groupElement);
  }

  public Map getElementByIdGlobal() {
    return elementById;
  }

  public static CommandInfo createSeparatorNode() {
    return new CommandInfo("-разделитель-", true, "separator");
  }

  public static boolean isMember(XmlElement elem) {
    return "member".equals(elem.getName());
  }

  public static boolean isSpecialGroup(String id) {
    return specialGroupIds.contains(id);
  }

  public static boolean isInline(XmlElement element) {
    return "true".equals(element.getAttribute("inline"));
  }

  public CommandTreeNode getMenuNode() {
    return menuNode;
  }

  public CommandTreeNode getToolbarsNode() {
    return toolbarsNode;
  }
}
