/*
 * Combines many codecs into one. Every registered codec joins an ordered list used for storing and
 * loading, and codecs that are also canvas object factories are also indexed by factory id. store
 * and load ask each codec in registration order and hand the work to the first that accepts the
 * type id or reader, throwing StorageException when none does. canStore and canLoad run the same
 * search but only report whether a match exists.
 */
package rus.sketchpad.global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObjectFactory;

import app.settings.Codec;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.Persistable;
import app.settings.StorageException;

public class GlobalFactory implements IGlobalFactory {

    private static final Log log = LogFactory.getLog(GlobalFactory.class);
    /**
     * Every codec in registration order. A codec registered twice appears twice, and earlier
     * entries win in store and load.
     */
    private final List factories = new ArrayList(100);
    /**
     * Canvas factories by factory id. A later factory with the same id replaces the earlier one in
     * this map.
     */
    private final Map factoriesById = new HashMap(25);

    /**
     * Each element must be a Codec or the cast fails. Elements that are also canvas object
     * factories are cast so the id-indexing overload is chosen.
     */
    public GlobalFactory(List factories) {
        for (Iterator it = factories.iterator(); it.hasNext();) {
            Codec factory = (Codec) it.next();
            if (factory instanceof ICanvasObjectFactory) {
                registerFactory((ICanvasObjectFactory)factory);
            } else {
                registerFactory(factory);
            }
        }
    }

    /**
     * Codecs from the first list are registered before factories from the second, so they are
     * asked first in store and load. Every element of the second list must be a canvas object
     * factory.
     */
    public GlobalFactory(List objectFactories, List canvasFactories) {
        for (Iterator it = objectFactories.iterator(); it.hasNext();) {
            // A canvas factory placed in this list is cast to Codec, so it is not indexed by id.
            Codec factory = (Codec) it.next();
            registerFactory(factory);
        }
        for (Iterator it = canvasFactories.iterator(); it.hasNext();) {
            ICanvasObjectFactory factory = (ICanvasObjectFactory) it.next();
            registerFactory(factory);
        }
    }

    public ICanvasObjectFactory getFactory(String id) {
        return (ICanvasObjectFactory)factoriesById.get(id);
    }

    /**
     * A factory can be registered multiply
     */
    public void registerFactory(Codec factory) {
        factories.add(factory);
    }

    public void registerFactory(ICanvasObjectFactory factory) {
        String factoryID = factory.getFactoryID();
        // A duplicate id is only logged. The put below still replaces the earlier factory.
        if (factoriesById.containsKey(factoryID)) {
            log.warn("CanvasObjectFactory with id='" + factoryID + "' is already registered");
        }
        factoriesById.put(factoryID, factory);
        // The cast selects the Codec overload, so the factory also joins the ordered list. Without
        // it the call would resolve to this same method and recurse.
        registerFactory((Codec)factory);
    }

    public boolean canStore(String typeId) {
        for (Iterator it = factories.iterator(); it.hasNext();) {
            Codec factory = (Codec) it.next();
            if (factory.canStore(typeId)) {
                return true;
            }
        }
        return false;
    }

    public void store(Persistable object, NodeWriter writer) throws StorageException {
        String typeID = object.getTypeID();
        for (Iterator it = factories.iterator(); it.hasNext();) {
            Codec factory = (Codec) it.next();
            if (factory.canStore(typeID)) {
                // Only the first codec that accepts the type id stores the object. Later ones are
                // never asked.
                factory.store(object, writer);
                return;
            }
        }
        throw new StorageException("Where is no factories for '"
                + typeID + "' registered");
    }

    public boolean canLoad(NodeReader reader) {
        for (Iterator it = factories.iterator(); it.hasNext();) {
            Codec factory = (Codec) it.next();
            if (factory.canLoad(reader)) {
                return true;
            }
        }
        return false;
    }

    public Object load(NodeReader reader) throws StorageException {
        for (Iterator it = factories.iterator(); it.hasNext();) {
            Codec factory = (Codec) it.next();
            if (factory.canLoad(reader)) {
                return factory.load(reader);
            }
        }
        // The type attribute is read only to enrich the error message.
        String typeId = reader.getAttribute("type");
        throw new StorageException("Where is no factories for '"
                + reader + "' ('" + typeId + "') registered");
    }

}
