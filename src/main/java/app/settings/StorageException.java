/*
 * Defines the checked exception that storage and codec methods throw when stored data can't be
 * written or read, optionally wrapping the underlying cause.
 */
package app.settings;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StorageException extends Exception {
  private static final Log log = LogFactory.getLog(StorageException.class);

  public StorageException() {
  }

  public StorageException(String message) {
    super(message);
  }

  public StorageException(String message, Throwable cause) {
    super(message, cause);
  }
}
