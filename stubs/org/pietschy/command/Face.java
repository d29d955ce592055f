/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * One look of a command: text (with "_" before the mnemonic, "__" for "_"), mnemonic,
 * accelerator, icon, description (the tooltip) and client properties. A face that
 * extends another takes from it every property it doesn't set itself.
 */
public class Face {
    private static final String TEXT = "text";
    private static final String MNEMONIC = "mnemonic";
    private static final String MNEMONIC_INDEX = "mnemonicIndex";
    private static final String ACCELERATOR = "accelerator";
    private static final String ICON = "icon";
    private static final String DESCRIPTION = "description";

    private final Command command;
    private final String name;
    private String extendsId;
    /** properties set on this face, null values included */
    private final Map values = new HashMap();
    private final Map clientProperties = new LinkedHashMap();

    Face(Command command, String name) {
        this.command = command;
        this.name = name;
    }

    Command getCommand() {
        return command;
    }

    /**
     * The id other faces name to extend this one.
     */
    public String getId() {
        String commandId = command.isAnonymous() ? "#" + System.identityHashCode(command) : command.getId();
        return commandId + "[" + name + "]";
    }

    public String getName() {
        return name;
    }

    public void setExtendsId(String extendsId) {
        this.extendsId = extendsId;
        changed();
    }

    Face getParent() {
        if (extendsId == null)
            return null;
        Face parent = command.findFace(extendsId);
        if (parent == null) {
            int bracket = extendsId.indexOf('[');
            if (bracket > 0 && extendsId.endsWith("]")) {
                Command other = command.getCommandManager().findCommand(extendsId.substring(0, bracket));
                if (other != null)
                    parent = other.getFace(extendsId.substring(bracket + 1, extendsId.length() - 1), false);
            } else {
                parent = command.getFace(extendsId, false);
            }
        }
        return parent == this ? null : parent;
    }

    private Object get(String key) {
        for (Face f = this; f != null; f = f.getParent()) {
            if (f.values.containsKey(key))
                return f.values.get(key);
        }
        return null;
    }

    private void set(String key, Object value) {
        values.put(key, value);
        changed();
    }

    private void changed() {
        command.faceChanged(this);
    }

    public String getText() {
        return (String) get(TEXT);
    }

    /**
     * Sets the text; a "_" marks the next letter as the mnemonic, "__" stands for "_".
     */
    public void setText(String text) {
        if (text == null) {
            set(TEXT, null);
            return;
        }
        StringBuffer plain = new StringBuffer(text.length());
        int index = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '_' && i + 1 < text.length()) {
                i++;
                c = text.charAt(i);
                if (c != '_' && index < 0)
                    index = plain.length();
            }
            plain.append(c);
        }
        values.put(TEXT, plain.toString());
        if (index >= 0) {
            values.put(MNEMONIC, new Integer(KeyEvent.getExtendedKeyCodeForChar(plain.charAt(index))));
            values.put(MNEMONIC_INDEX, new Integer(index));
        }
        changed();
    }

    public Integer getMnemonic() {
        return (Integer) get(MNEMONIC);
    }

    public void setMnemonic(Integer mnemonic) {
        set(MNEMONIC, mnemonic);
    }

    public Integer getMnemonicIndex() {
        return (Integer) get(MNEMONIC_INDEX);
    }

    public void setMnemonicIndex(Integer index) {
        set(MNEMONIC_INDEX, index);
    }

    public KeyStroke getAccelerator() {
        return (KeyStroke) get(ACCELERATOR);
    }

    public void setAccelerator(KeyStroke accelerator) {
        set(ACCELERATOR, accelerator);
    }

    public Icon getIcon() {
        return (Icon) get(ICON);
    }

    public void setIcon(Icon icon) {
        set(ICON, icon);
    }

    public String getDescription() {
        return (String) get(DESCRIPTION);
    }

    public void setDescription(String description) {
        set(DESCRIPTION, description);
    }

    public String[] getClientPropertyNames() {
        Map all = new LinkedHashMap();
        collectClientProperties(all);
        return (String[]) all.keySet().toArray(new String[all.size()]);
    }

    private void collectClientProperties(Map all) {
        Face parent = getParent();
        if (parent != null)
            parent.collectClientProperties(all);
        all.putAll(clientProperties);
    }

    public Object getClientProperty(String key) {
        for (Face f = this; f != null; f = f.getParent()) {
            if (f.clientProperties.containsKey(key))
                return f.clientProperties.get(key);
        }
        return null;
    }

    public void putClientProperty(String key, Object value) {
        clientProperties.put(key, value);
        changed();
    }

    /**
     * Copies what another face sets (used for the faces read from the command XML).
     */
    void copyFrom(Face other) {
        values.putAll(other.values);
        clientProperties.putAll(other.clientProperties);
        if (other.extendsId != null)
            extendsId = other.extendsId;
    }

    public String toString() {
        return getId();
    }
}
