/*
 * Logging interface with enabled checks for six levels, message methods for debug, info and warn
 * only, and tracing hooks for method entry, exit, parameters and returned values.
 */
package logging.bridge;

public interface Logger2 {
	boolean isDebugEnabled();

	boolean isErrorEnabled();

	boolean isFatalEnabled();

	boolean isInfoEnabled();

	boolean isTraceEnabled();

	boolean isWarnEnabled();

	void debug(Object message);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	// tracing methods
	boolean isEnterEnabled();

	void enter(Object context);

	boolean isExitEnabled();

	void exit(Object context);

	boolean isParamEnabled();

	void param(String name, Object value);

	boolean isReturnedEnabled();

	void returned(Object value);

}
