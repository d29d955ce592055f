/*
 * Returns one shared SimpleLogger for every requested class, ignoring the argument.
 */
package logging.bridge;

public class DefaultLoggerProvider implements LoggerProvider {
	private SimpleLogger logger = new SimpleLogger();

	public Logger2 getLogger(Class type) {
		return logger;
	}

}
