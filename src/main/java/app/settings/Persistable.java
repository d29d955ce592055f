/*
 * An object that reports a type ID and writes its own state to a NodeWriter; Codec.store takes
 * one.
 */
package app.settings;

public interface Persistable {
	String getTypeID();
    void save(NodeWriter writer) throws StorageException;
}
