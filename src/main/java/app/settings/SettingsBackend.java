/*
 * Opens the root storage node and writes it back. SettingsStore opens it once and writes on every
 * flush.
 */
package app.settings;

public interface SettingsBackend {
	void write(StorageNode rootNode) throws StorageException;
	StorageNode open() throws StorageException;
}
