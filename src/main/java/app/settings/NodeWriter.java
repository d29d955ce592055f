/*
 * Writes settings into a node. openChild returns a writer for a named child, and the put variants
 * store that node's value. Callers here open one child per key and put once.
 */
package app.settings;

public interface NodeWriter {
    void setAttribute(String name, String value) throws StorageException;

    void put(Object o) throws StorageException;

    void putDouble(double val) throws StorageException;

    void putInt(int val) throws StorageException;

    void putBoolean(boolean val) throws StorageException;

    void putString(String val) throws StorageException;

    NodeWriter openChild(String name) throws StorageException;
}
