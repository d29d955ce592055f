/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the command XML:
 * <pre>
 * &lt;commands version="1.1.0"&gt;
 *   &lt;command id="..."&gt; faces, properties &lt;/command&gt;
 *   &lt;group id="..."&gt; [&lt;class&gt;group class&lt;/class&gt;] faces, properties,
 *     &lt;members&gt; &lt;member command-id="..." [inline="true"]/&gt; &lt;separator/&gt; &lt;/members&gt;
 *   &lt;/group&gt;
 *   &lt;toggle-group id="..."&gt; the same, a ToggleCommandGroup &lt;/toggle-group&gt;
 * &lt;/commands&gt;
 * </pre>
 * A face: <code>&lt;face [name="menu"] [extends="default"]&gt;</code> (no name: the default face)
 * holding <code>text</code>, <code>description</code> (both as text or with an <code>i18n</code>
 * key of the manager's resource bundle), <code>icon</code> (a class path, as text or
 * <code>src</code>), <code>accelerator</code> and <code>mnemonic</code> (KeyStroke syntax, a letter)
 * and <code>&lt;client-property name="..."&gt;value&lt;/client-property&gt;</code>.
 * A property: <code>&lt;property name="..."&gt;value&lt;/property&gt;</code> or with a
 * <code>value</code> attribute, directly or inside <code>&lt;properties&gt;</code>.
 * The commands themselves are made by the program; the XML gives them their faces when they are created.
 */
class CommandLoader {
    private static final Log log = LogFactory.getLog(CommandLoader.class);

    private final CommandManager manager;

    CommandLoader(CommandManager manager) {
        this.manager = manager;
    }

    void load(Document document) throws LoadException {
        Element root = document.getDocumentElement();
        if (root == null)
            throw new LoadException("Empty command document");
        try {
            // the groups first, so that members find each other in any order
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element))
                    continue;
                Element e = (Element) n;
                String id = e.getAttribute("id");
                if ("command".equals(e.getTagName())) {
                    manager.define(id, e);
                } else if ("group".equals(e.getTagName()) || "toggle-group".equals(e.getTagName())) {
                    createGroup(e).export();
                } else {
                    throw new LoadException("Unknown element <" + e.getTagName() + "> with id '" + id + "'");
                }
            }
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element) || "command".equals(((Element) n).getTagName()))
                    continue;
                Element e = (Element) n;
                CommandGroup group = manager.getGroup(e.getAttribute("id"));
                addMembers(group, e);
                group.rebuildGui();
            }
        } catch (LoadException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new LoadException("Can't load commands: " + e, e);
        }
    }

    private CommandGroup createGroup(Element e) throws LoadException {
        String id = e.getAttribute("id");
        String className = childText(e, "class");
        CommandGroup group;
        if (className == null) {
            group = "toggle-group".equals(e.getTagName()) ? new ToggleCommandGroup(manager, id) : new CommandGroup(manager, id);
        } else {
            try {
                Class type = Class.forName(className.trim());
                Constructor c = type.getConstructor(new Class[]{CommandManager.class, String.class});
                group = (CommandGroup) c.newInstance(new Object[]{manager, id});
            } catch (Exception ex) {
                throw new LoadException("Can't create group '" + id + "' of " + className, ex);
            }
        }
        configure(group, e);
        return group;
    }

    private void addMembers(CommandGroup group, Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element) || !"members".equals(((Element) n).getTagName()))
                continue;
            for (Node m = n.getFirstChild(); m != null; m = m.getNextSibling()) {
                if (!(m instanceof Element))
                    continue;
                Element member = (Element) m;
                if ("separator".equals(member.getTagName()))
                    group.addSeparator(false);
                else if ("member".equals(member.getTagName()))
                    group.addMember(member.getAttribute("command-id"), "true".equals(member.getAttribute("inline")));
            }
        }
    }

    /**
     * Puts the faces and properties of the element on the command.
     */
    void configure(Command command, Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element child = (Element) n;
            String tag = child.getTagName();
            if ("face".equals(tag))
                configureFace(command, child);
            else if ("property".equals(tag))
                configureProperty(command, child);
            else if ("properties".equals(tag)) {
                for (Node p = child.getFirstChild(); p != null; p = p.getNextSibling()) {
                    if (p instanceof Element && "property".equals(((Element) p).getTagName()))
                        configureProperty(command, (Element) p);
                }
            }
        }
    }

    private void configureProperty(Command command, Element e) {
        String value = e.hasAttribute("value") ? e.getAttribute("value") : e.getTextContent().trim();
        command.setProperty(e.getAttribute("name"), value);
    }

    private void configureFace(Command command, Element e) {
        String name = e.hasAttribute("name") ? e.getAttribute("name") : Command.DEFAULT_FACE;
        Face face = command.getFace(name, true);
        if (e.hasAttribute("extends"))
            face.setExtendsId(e.getAttribute("extends"));
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element))
                continue;
            Element child = (Element) n;
            String tag = child.getTagName();
            if ("text".equals(tag)) {
                face.setText(localized(child));
            } else if ("description".equals(tag)) {
                face.setDescription(localized(child));
            } else if ("icon".equals(tag)) {
                String path = child.hasAttribute("src") ? child.getAttribute("src") : child.getTextContent().trim();
                face.setIcon(loadIcon(path));
            } else if ("accelerator".equals(tag)) {
                String text = child.hasAttribute("value") ? child.getAttribute("value") : child.getTextContent().trim();
                KeyStroke ks = KeyStroke.getKeyStroke(text);
                if (ks == null)
                    log.warn("Can't parse accelerator '" + text + "' of " + command.getId());
                face.setAccelerator(ks);
            } else if ("mnemonic".equals(tag)) {
                String text = child.getTextContent().trim();
                if (text.length() > 0) {
                    KeyStroke ks = KeyStroke.getKeyStroke(text.length() == 1 ? text.toUpperCase() : text);
                    face.setMnemonic(ks != null ? new Integer(ks.getKeyCode()) : null);
                }
            } else if ("client-property".equals(tag)) {
                String value = child.hasAttribute("value") ? child.getAttribute("value") : child.getTextContent().trim();
                face.putClientProperty(child.getAttribute("name"), value);
            }
        }
    }

    private String localized(Element e) {
        if (!e.hasAttribute("i18n"))
            return e.getTextContent().trim();
        String key = e.getAttribute("i18n");
        ResourceBundle bundle = manager.getResourceBundle();
        if (bundle != null) {
            try {
                return bundle.getString(key);
            } catch (MissingResourceException ex) {
                log.warn("No text for the key '" + key + "'");
            }
        }
        return key;
    }

    private static ImageIcon loadIcon(String path) {
        String p = path.startsWith("classpath:") ? path.substring("classpath:".length()) : path;
        URL url = CommandLoader.class.getResource(p.startsWith("/") ? p : "/" + p);
        if (url == null) {
            log.warn("No icon " + path);
            return null;
        }
        return new ImageIcon(url);
    }

    private static String childText(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(((Element) n).getTagName()))
                return n.getTextContent();
        }
        return null;
    }
}
