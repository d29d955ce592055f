/*
 * Declares conversion of values to and from ObjectId, with canStore testing whether a value is
 * accepted.
 */
package app.settings;

public interface StorageStrategy {
  boolean canStore(Object value);
  ObjectId toStorable(Object value);
  ObjectId fromStorable(Object value);
}
