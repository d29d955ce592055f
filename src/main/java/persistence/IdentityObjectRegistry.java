/*
 * Hands out sequential ids to objects by reference identity, so two equal but distinct objects get
 * different ids. toStorable assigns and registers a new id, canStore reports whether an object
 * already has one, and fromStorable returns that id.
 */
package persistence;

import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.ObjectId;
import app.settings.StorageStrategy;

public class IdentityObjectRegistry implements StorageStrategy {
    private static final Log log = LogFactory.getLog(IdentityObjectRegistry.class);
    private final Map identityMap = new IdentityHashMap(25);
    private int counter = 0;


    public boolean canStore(Object o) {
        return identityMap.containsKey(o);
    }

    public void register(Object instance, ObjectId id) {
        if (identityMap.containsKey(instance)) {
            throw new IllegalStateException("Object '" + instance + "' already registered");
        } else {
            identityMap.put(instance, id);
        }
    }

    public ObjectId toStorable(Object instance) {
        // The counter moves before register checks for a duplicate, so a second toStorable on the
        // same object throws and leaves that number unused.
        ObjectId id = new ObjectId(String.valueOf(counter++));
        register(instance, id);
        return id;

    }

    public ObjectId fromStorable(Object o) {
        if (identityMap.containsKey(o)) {
            return (ObjectId) identityMap.get(o);
        } else {
            throw new IllegalStateException("Object '" + o + "' is not registered yet");
        }
    }
}
