/*
 * Configures java.util.logging from the /jdk14log.properties classpath resource as a side effect
 * of construction. A missing resource or a failed read is only reported on standard error.
 */
package logging.config;

import java.io.InputStream;
import java.util.logging.LogManager;

public class LogConfigLoader {
	public LogConfigLoader() {
		InputStream configFile = LogConfigLoader.class.getResourceAsStream("/jdk14log.properties");
		if(null == configFile) {
			System.err.println("Can't find /jdk14log.properties in classpath");
		} else {
			System.out.println("Loading log config from /jdk14log.properties");
			try {
				LogManager.getLogManager().readConfiguration( configFile );
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
	}
}
