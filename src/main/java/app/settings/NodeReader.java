/*
 * Reads a node of stored settings. getChild moves to a named child, and the typed getters read
 * that node's value. Callers here use the default-taking variants for optional entries and plain
 * getObject for required ones.
 */
package app.settings;

public interface NodeReader {
    void set(String name, Object object);

    Object getValue(String name) throws StorageException;

    String getAttribute(String name);

    int getInt() throws StorageException;

    /**
     * This is the default-taking int read, named getInt rather than getIntOr like the other typed
     * variants.
     */
    int getInt(int defaultVal) throws StorageException;

    boolean getBoolean() throws StorageException;

    boolean getBooleanOr(boolean defaultVal) throws StorageException;

    double getDouble() throws StorageException;

    double getDoubleOr(double defaultVal) throws StorageException;

    String getString() throws StorageException;

    String getString(String defaultVal) throws StorageException;

    Object getObject() throws StorageException;

    Object getObjectOr(Object defaultVal) throws StorageException;

    NodeReader getChild(String name) throws StorageException;

    boolean hasValue();
}
