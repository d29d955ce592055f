/*
 * Tracks the objects behind node ids while a tree is read. The constructor indexes every node with
 * an "id" attribute. Each id then sits in one of two maps, pending as a node or resolved as an
 * object, and setValue moves it from the first to the second. getChild serves pending ids and
 * getValue serves resolved ones, and each throws for an id in the other state.
 */
package persistence;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.settings.ObjectId;
import app.settings.StorageException;
import app.settings.StorageNode;
import app.settings.ValueStore;

public class ReferenceResolver implements ValueStore {
    private final Map objectsById = new HashMap(25);
    private final Map nodesById = new HashMap(25);

    public ReferenceResolver(StorageNode node) throws StorageException {
        indexIds(node);
    }

    /**
     * Recurses through listItems, so both named and list children are searched; if two nodes share
     * an id, the one visited later replaces the earlier.
     */
    private void indexIds(StorageNode node) throws StorageException {
        String id = node.getAttribute("id");
        if (id != null) {
            nodesById.put(new ObjectId(id), node);
        }
        Iterator it = node.listItems();
        while (it.hasNext()) {
            StorageNode node1 = (StorageNode) it.next();
            indexIds(node1);
        }

    }

    public Map getIdToObjects() {
        return Collections.unmodifiableMap(objectsById);
    }

    public Map getIdToNodes() {
        return Collections.unmodifiableMap(nodesById);
    }

    public boolean hasEntry(ObjectId key) {
        return objectsById.containsKey(key);
    }

    public StorageNode getChild(ObjectId key) throws StorageException {
        if (this.nodesById.containsKey(key)) {
            return (StorageNode) nodesById.get(key);
        } else if (objectsById.containsKey(key)) {
            throw new StorageException("Reference " + key + " is already resolved. Use resolve(key) instead");
        } else {
            throw new IllegalStateException("Unresolved reference:" + key);
        }
    }

    /**
     * The id need not have been indexed; removing it is then a no-op and the object is still
     * recorded. Resolving the same id twice throws.
     */
    public void setValue(ObjectId key, Object node) throws StorageException {
        if (objectsById.containsKey(key)) {
            throw new IllegalStateException("Key " + key + " is already resolved->" + objectsById.get(key));
        } else {
            nodesById.remove(key);
            objectsById.put(key, node);
        }
    }

    public Object getValue(ObjectId key) throws StorageException {
        if (nodesById.containsKey(key)) {
            throw new IllegalStateException("Key " + key + " is not resolved yet");
        } else if (this.objectsById.containsKey(key)) {
            return objectsById.get(key);
        } else {
            throw new StorageException("Unresolved reference:" + key);
        }
    }
}
