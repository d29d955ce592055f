/*
 * Base codec that accepts a fixed set of type ids. canStore and canLoad test whether an id, or a
 * node's "type" attribute, is in that set. store writes version attributes and then asks the value
 * to save itself, while loading is left to subclasses.
 */
package persistence;

import java.util.Set;

import app.settings.Codec;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.Persistable;
import app.settings.StorageException;
import app.settings.VersionAttributes;

public abstract class AbstractTypeFactory implements Codec {
    private final Set supportedTypes;

    public AbstractTypeFactory(Set supportedTypes) {
        this.supportedTypes = supportedTypes;
    }

    public boolean canStore(String typeId) {
        return supportedTypes.contains(typeId);
    }

    public void store(Persistable value, NodeWriter node) throws StorageException {
        String typeID = value.getTypeID();
        if (supportedTypes.contains(typeID)) {
            // Version goes on the node before save, so it sits beside whatever the value writes.
            VersionAttributes.writeVersion(node);
            value.save(node);
            return;
        }
        throw new StorageException("Can't store object of type '" + typeID + "'");
    }

    public boolean canLoad(NodeReader node) {
        String type = node.getAttribute("type");
        return supportedTypes.contains(type);
    }

}
