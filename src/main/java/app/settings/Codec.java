/*
 * Converts objects to and from storage nodes; canStore and canLoad report whether this codec
 * handles a type ID or node.
 */
package app.settings;

public interface Codec {
	boolean canStore(String typeID);

	void store(Persistable destination, NodeWriter writer)
			throws StorageException;

	boolean canLoad(NodeReader source);

	Object load(NodeReader reader) throws StorageException;
}
