package app.settings;

public interface ValueStore {
	boolean hasEntry(EditorCallback name);
	StorageNode getChild(EditorCallback name) throws StorageException;
	void setValue(EditorCallback name, Object o) throws StorageException;
	Object getValue(EditorCallback tokenType) throws StorageException;
}
