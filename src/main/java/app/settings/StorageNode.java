package app.settings;

import java.util.Iterator;

// записывает/читает данные
public interface StorageNode {
  /**
   * Attribute names are copied to and from XML by writeNode and readNode, and the "type" attribute
   * decides whether the node holds a value, items or children.
   */
  void setAttribute(String name, String value) throws StorageException;
  String getAttribute(String name);
  Iterator attributeNames() throws StorageException;
  void putInt(int i) throws StorageException;
  void putBoolean(boolean b) throws StorageException;
  void putDouble(double d) throws StorageException;
  void putString(String s) throws StorageException;
  void put(Object obj) throws StorageException;
  int getInt() throws StorageException;
  boolean getBoolean() throws StorageException;
  double getDouble() throws StorageException;
  String getString() throws StorageException;
  Object getObject() throws StorageException;
  boolean hasValue();

  // if has list of items
  Iterator listItems() throws StorageException;

  // child methods (сохранение дочерних полей)
  Iterator childNames() throws StorageException;
  /**
   * readNode calls this for every untyped child element's name, so it must return a node for any
   * name read from a document.
   */
  StorageNode child(String name) throws StorageException;

  // prepares the given number of item nodes and iterates over them
  Iterator itemIterator(int count) throws StorageException;
}
