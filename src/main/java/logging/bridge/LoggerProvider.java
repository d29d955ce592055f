/*
 * Supplies a Logger2 for the given class.
 */
package logging.bridge;

public interface LoggerProvider {
	Logger2 getLogger(Class clazz);
}
