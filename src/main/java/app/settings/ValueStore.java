/*
 * Stores values and child nodes keyed by ObjectId; hasEntry reports whether a key is present.
 */
package app.settings;

public interface ValueStore {
	boolean hasEntry(ObjectId name);
	StorageNode getChild(ObjectId name) throws StorageException;
	void setValue(ObjectId name, Object o) throws StorageException;
	Object getValue(ObjectId tokenType) throws StorageException;
}
