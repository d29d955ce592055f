/*
 * Writes object graphs into a StorageNode tree, the counterpart of DataReader. put chooses a
 * layout by runtime type: registered Persistables become "ref" nodes, and new ones are written by
 * the Codec and then given an id by the StorageStrategy. Collections and maps recurse into item
 * nodes, and everything else is stored as a raw value typed by ValueCodec. Every nested writer
 * shares the same registry and factory, so an object met twice is written once and referenced
 * afterwards.
 */
package persistence;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.settings.Codec;
import app.settings.NodeWriter;
import app.settings.ObjectId;
import app.settings.Persistable;
import app.settings.StorageException;
import app.settings.StorageNode;
import app.settings.StorageStrategy;
import app.settings.ValueCodec;

public class DataWriter implements NodeWriter {
    protected final StorageStrategy registry;
    protected final StorageNode node;
    protected final Codec factory;

    public DataWriter(StorageNode node, StorageStrategy registry, Codec factory) {
        this.registry = registry;
        this.node = node;
        this.factory = factory;
    }

    public void setAttribute(String attribute, String value) throws StorageException {
        node.setAttribute(attribute, value);
    }

    public void put(Object value) throws StorageException {
        ensureWritable();
        if (value instanceof Persistable) {
            // Already-registered objects are not written again; only their id goes out, and
            // DataReader resolves it through its ValueStore.
            if (registry.canStore(value)) {
                ObjectId id = registry.fromStorable(value);
                node.setAttribute("type", "ref");
                node.setAttribute("ref-id", id.getString());
            } else {
                Persistable object = (Persistable) value;
                String typeId = object.getTypeID();
                if (factory.canStore(typeId)) {
                    // The id is taken only after store returns, so with IdentityObjectRegistry
                    // nested objects finish first and get lower numbers: a new object A holding a
                    // new B gives B id "0" and A id "1".
                    node.setAttribute("type", typeId);
                    factory.store(object, this);
                    ObjectId id = registry.toStorable(value);
                    node.setAttribute("id", id.getString());
                } else {
                    throw new StorageException("Can't store object of type '" + typeId + "' -- appropriate factory unavailable");
                }
            }
        } else if (value instanceof List) {
            node.setAttribute("type", "list");
            List list = (List) value;
            // itemIterator creates exactly size item nodes up front, so each element consumes one;
            // for a Set, the item order is the set's iteration order.
            Iterator it = node.itemIterator(list.size());
            for (Object anList : list) {
                StorageNode subNode = (StorageNode) it.next();
                new DataWriter(subNode, registry, factory).put(anList);
            }
        } else if (value instanceof Set) {
            node.setAttribute("type", "set");
            Set set = (Set) value;
            Iterator it = node.itemIterator(set.size());
            for (Object aSet : set) {
                StorageNode subNode = (StorageNode) it.next();
                new DataWriter(subNode, registry, factory).put(aSet);
            }
        } else if (value instanceof Map) {
            node.setAttribute("type", "map");
            Map map = (Map) value;
            Iterator it = node.itemIterator(map.size());
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                StorageNode subNode = (StorageNode) it.next();
                NodeWriter peer = new DataWriter(subNode, registry, factory);
                // Entries are written as "key" and "value" children of one item node, the shape
                // DataReader's map branch reads.
                peer.openChild("key").put(entry.getKey());
                peer.openChild("value").put(entry.getValue());
            }
        } else {
            node.setAttribute("type", ValueCodec.typeName(value));
            node.put(value);
        }
    }

    public void putString(String s) throws StorageException {
        ensureWritable();
        // The typed putters record the type names "string", "double", "int" and "bool" next to the
        // value.
        node.setAttribute("type", "string");
        node.putString(s);
    }

    public void putDouble(double v) throws StorageException {
        ensureWritable();
        node.setAttribute("type", "double");
        node.putDouble(v);
    }

    public void putInt(int i) throws StorageException {
        ensureWritable();
        node.setAttribute("type", "int");
        node.putInt(i);
    }

    public void putBoolean(boolean b) throws StorageException {
        ensureWritable();
        node.setAttribute("type", "bool");
        node.putBoolean(b);
    }

    public NodeWriter openChild(String key) throws StorageException {

        return new DataWriter(node.child(key), registry, factory);
    }

    private void ensureWritable() {
        // performs no checks
    }
}
