/*
 * Reads object graphs back from a StorageNode tree, one reader per node. getObject dispatches on
 * the node's "type" attribute: references go through the shared ValueStore, plain values come
 * straight from the node, and lists, sets and maps recurse into child readers. Anything else is
 * handed to the Codec, and the result is recorded under the node's id. Each child reader keeps its
 * creator as parent, so variables set on an outer reader are visible to every nested load through
 * getValue.
 */
package persistence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.Codec;
import app.settings.NodeReader;
import app.settings.ObjectId;
import app.settings.StorageException;
import app.settings.StorageNode;
import app.settings.ValueStore;

public class DataReader implements NodeReader {
    private static final Log log = LogFactory.getLog(DataReader.class);
    /**
     * Created on the first set and stays null for readers that never hold variables; lookups on
     * such a reader go straight to the parent.
     */
    private Map variables = null;
    private final NodeReader parent;
    private final StorageNode node;
    private final ValueStore references;
    private final Codec factory;

    public DataReader(StorageNode node, ValueStore references, Codec factory) {
        this(node, references, factory, null);
    }

    protected DataReader(StorageNode node, ValueStore references, Codec typeFactory, NodeReader parent) {
        this.node = node;
        this.references = references;
        this.factory = typeFactory;
        this.parent = parent;
    }

    public void set(String key, Object object) {
        if (variables == null) {
            variables = createVariableMap();
        }
        variables.put(key, object);
    }

    private static HashMap createVariableMap() {
        return new HashMap(5);
    }

    /**
     * Walks the parent chain: the nearest reader that has the key wins, even if it maps the key to
     * null, and reaching the root without a match throws.
     */
    public Object getValue(String key) throws StorageException {
        if (variables != null && variables.containsKey(key)) {
            return variables.get(key);
        } else if (parent == null) {
            throw new StorageException("Can't find variable '" + key + "' in hierarchy");
        } else {
            return parent.getValue(key);
        }
    }

    public String getAttribute(String name) {
        return node.getAttribute(name);
    }

    public String getString() throws StorageException {
        if (!node.hasValue()) throw new StorageException("No value for node " + node);
        return node.getString();
    }

    /**
     * The fallback variants return the fallback only when the node has no value; a value that is
     * present is always converted by the node's own getter.
     */
    public String getString(String fallbackValue) throws StorageException {
        if (!node.hasValue()) {
            return fallbackValue;
        } else {
            return node.getString();
        }
    }

    public int getInt() throws StorageException {
        if (!node.hasValue()) throw new StorageException("No value for node " + node);
        return node.getInt();
    }

    public int getInt(int fallbackValue) throws StorageException {
        if (!node.hasValue()) {
            return fallbackValue;
        } else {
            return node.getInt();
        }
    }

    public boolean getBoolean() throws StorageException {
        if (!node.hasValue()) throw new StorageException("No value for node " + node);
        return node.getBoolean();
    }

    public boolean getBooleanOr(boolean fallbackValue) throws StorageException {
        if (!node.hasValue()) {
            return fallbackValue;
        } else {
            return node.getBoolean();
        }
    }

    public double getDouble() throws StorageException {
        if (!node.hasValue()) throw new StorageException("No value for node " + node);
        return node.getDouble();
    }

    public double getDoubleOr(double fallbackValue) throws StorageException {
        if (!node.hasValue()) {
            return fallbackValue;
        } else {
            return node.getDouble();
        }
    }

    public Object getObject() throws StorageException {
        String typeName = node.getAttribute("type");
        // A reference is resolved once. If the ValueStore already holds the object, that object is
        // shared; otherwise the target node is read with this reader as parent. When the factory
        // loads that node and it carries an id, the result is stored for later references.
        if ("ref".equals(typeName)) {
            ObjectId id = new ObjectId(node.getAttribute("ref-id"));
            if (references.hasEntry(id)) {
                return references.getValue(id);
            } else {
                StorageNode node = references.getChild(id);
                return new DataReader(node, references, factory, this).getObject();
            }
        } else if (node.hasValue()) {
            return node.getObject();
        } else if ("list".equals(typeName)) {
            List list = new ArrayList();
            Iterator iterator = node.listItems();
            StorageNode item;
            while (iterator.hasNext()) {
                item = (StorageNode) iterator.next();
                list.add(new DataReader(item, references, factory, this).getObject());
            }
            return list;
        } else if ("set".equals(typeName)) {
            Set set = new HashSet();
            Iterator iterator = node.listItems();
            StorageNode item;
            while (iterator.hasNext()) {
                item = (StorageNode) iterator.next();
                set.add(new DataReader(item, references, factory, this).getObject());
            }
            return set;
        } else if ("map".equals(typeName)) {
            Map map = new HashMap();
            Iterator iterator = node.listItems();
            StorageNode item;
            NodeReader peer;
            while (iterator.hasNext()) {
                item = (StorageNode) iterator.next();
                peer = new DataReader(item, references, factory, this);
                // Each item is a pair of "key" and "value" children, the layout DataWriter writes;
                // a repeated key keeps the last value read.
                Object k = peer.getChild("key").getObject();
                Object v = peer.getChild("value").getObject();
                map.put(k, v);
            }
            return map;
        } else if (factory.canLoad(this)) {
            Object value = factory.load(this);
            // The id lets later "ref" nodes reuse this object instead of loading the node again.
            String id = node.getAttribute("id");
            if (id != null) {
                references.setValue(new ObjectId(id), value);
            }
            return value;

        } else {
            throw new StorageException("Where is no appropriate factory for node " + node + "(typeId:'" + typeName + "')");
        }
    }

    /**
     * Any StorageException from getObject, including a missing factory or an unresolved reference,
     * yields the fallback; other exceptions still propagate.
     */
    public Object getObjectOr(Object fallbackValue) throws StorageException {
        try {
            return getObject();
        } catch (StorageException e) {
            return fallbackValue;
        }
    }

    public boolean hasValue() {
        return node.hasValue();
    }

    /**
     * The child reader shares references and factory and uses this reader as parent; with
     * SimpleNode, child creates an empty node for an absent key.
     */
    public NodeReader getChild(String key) throws StorageException {
        return new DataReader(node.child(key), references, factory, this);
    }
}
