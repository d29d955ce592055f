/*
 * In-memory StorageNode that holds either a single value or children, never both, and also keeps
 * named children and list items apart. The attributes type, id and version live in their own
 * fields, and all others go in a lazily created map; attributeNames merges them into a fresh copy.
 * child fetches or creates a named child, and itemIterator rebuilds the item list. The put and get
 * methods guard these shapes by throwing IllegalStateException.
 */
package persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.settings.StorageException;
import app.settings.StorageNode;

public class SimpleNode implements Serializable, StorageNode {

    private Map attributes = null;
    private Map children = null;
    private ArrayList childList = null;

    private Object value = null;
    /**
     * Tracks presence separately from the value, so put(null) still counts as having a value and
     * getObject then returns null.
     */
    private boolean valueSet = false;
    private String type = null;
    private String version = null;

    private String id = null;


    public void setAttribute(String key, String value) {
        if ("type".equals(key)) {
            type = value;
        } else if ("id".equals(key)) {
            id = value;
        } else if ("version".equals(key)) {
            version = value;
        } else {
            if (attributes == null) {
                attributes = createAttributeMap();
            }
            attributes.put(key, value);
        }
    }

    private static HashMap createAttributeMap() {
        // Capacity 4 with load factor 1.0 fits four extra attributes before the map resizes.
        return new HashMap(4, 1.0f);
    }

    public String getAttribute(String key) {
        if ("type".equals(key)) {
            return type;
        } else if ("id".equals(key)) {
            return id;
        } else if ("version".equals(key)) {
            return version;
        } else if (attributes == null) {
            return null;
        } else {
            return (String) attributes.get(key);
        }
    }

    public Iterator attributeNames() {
        // The returned iterator runs over a copy, so removing through it leaves the node
        // unchanged; HashMap order means the names come in no fixed order.
        if (attributes == null && type == null && id == null && version == null) {
            return Collections.EMPTY_LIST.iterator();
        } else {
            HashMap result = new HashMap();
            if (attributes != null) {
                result.putAll(attributes);
            }
            if (type != null) {
                result.put("type", type);
            }
            if (id != null) {
                result.put("id", id);
            }
            if (version != null) {
                result.put("version", version);
            }
            return result.keySet().iterator();
        }
    }

    public void putInt(int i) {
        checkNoChildren();
        value = new Integer(i);
        valueSet = true;
    }

    public void putBoolean(boolean b) {
        checkNoChildren();
        // Autoboxed to Boolean, which getBoolean casts back; getInt and getDouble accept any
        // stored Number, so an int 3 stored by putInt reads back as 3.0 through getDouble.
        this.value = b;
        valueSet = true;
    }

    public void putDouble(double v) {
        checkNoChildren();
        this.value = new Double(v);
        valueSet = true;
    }

    public void putString(String s) {
        checkNoChildren();
        this.value = s;
        valueSet = true;
    }

    public void put(Object object) {
        checkNoChildren();

        this.value = object;
        valueSet = true;
    }

    public int getInt() {
        checkHasValue();
        checkNoChildren();
        return ((Number) value).intValue();
    }

    public boolean getBoolean() {
        checkHasValue();
        checkNoChildren();
        return ((Boolean) value).booleanValue();
    }

    public double getDouble() {
        checkHasValue();
        checkNoChildren();
        return ((Number) value).doubleValue();
    }

    public String getString() {
        checkHasValue();
        checkNoChildren();
        // toString makes getString work for any stored value; for example, an Integer 3 yields
        // "3".
        return value.toString();
    }

    public Object getObject() {
        checkHasValue();
        checkNoChildren();
        return value;
    }

    public boolean hasValue() {
        return valueSet;
    }

    private void checkHasValue() {
        if (!hasValue()) {
            throw new IllegalStateException("Can't get value from empty node");
        }
    }

    private void checkNoChildren() {
        // Empty maps or lists count as no children, so a node cleared by itemIterator(0) can take
        // a value again.
        if (children != null && !children.isEmpty() || (childList != null && !childList.isEmpty())) {
            throw new IllegalStateException("Can't set/get value to node with children");
        }
    }

    public Iterator listItems() {
        // A node with a value lists nothing; named children come out in HashMap order and list
        // items in insertion order.
        if (hasValue()) {
            return Collections.EMPTY_LIST.iterator();
        } else if (children != null && !children.isEmpty()) {
            return children.values().iterator();
        } else if (childList != null && !childList.isEmpty()) {
            return childList.iterator();
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    public Iterator childNames() throws StorageException {
        if (hasValue()) {
            return Collections.EMPTY_LIST.iterator();
        } else if (children != null && !children.isEmpty()) {
            return children.keySet().iterator();
        } else {
            return Collections.EMPTY_LIST.iterator();
        }
    }

    public StorageNode child(String key) {
        if (hasValue()) {
            throw new IllegalStateException("Can't create child when node has simple value");
        } else if (childList != null && !childList.isEmpty()) {
            throw new IllegalStateException("Can't create named child when node contains collection");
        }
        // Get-or-create: asking for the same key twice returns the same node, so readers and
        // writers that call child for an absent key also add an empty child.
        if (children != null && children.containsKey(key)) {
            return (StorageNode) children.get(key);
        } else {
            if (children == null) {
                children = createChildMap();
            }
            SimpleNode resultNode = createChild();
            children.put(key, resultNode);
            return resultNode;
        }
    }

    private static HashMap createChildMap() {
        return new HashMap(10);
    }

    public Iterator itemIterator(int size) throws StorageException {
        if (hasValue()) {
            throw new IllegalStateException("Can't create child when node has simple value");
        } else if (children != null && !children.isEmpty()) {
            throw new IllegalStateException("Can't create collection child when node contains named children");
        }
        if (childList == null) {
            childList = new ArrayList(size);
        } else {
            // Existing items are discarded and size fresh nodes are created, so rewriting a
            // collection never keeps stale entries; the returned iterator runs over the live list.
            childList.clear();
            childList.ensureCapacity(size);
        }
        for (int i = 0; i < size; i++) {
            childList.add(createChild());
        }
        return childList.iterator();
    }

    /**
     * Overriding createChild changes the node type produced by both child and itemIterator.
     */
    protected SimpleNode createChild() {
        return new SimpleNode();
    }
}
