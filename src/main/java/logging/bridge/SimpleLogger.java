/*
 * Implements Logger2 by printing prefixed lines. Debug and the trace-style calls (enter, exit,
 * param, returned) each test their own enabled flag, which is fixed at false, so they print
 * nothing. info writes to standard output, adding the stack trace of a non-null throwable on the
 * same stream, and warn writes to standard error.
 */
package logging.bridge;

/**
 * Простейший Logger2: сообщения пишутся в System.out, предупреждения - в System.err.
 * Трассировка (enter/exit/param/returned) и отладка выключены.
 */
public class SimpleLogger implements Logger2 {

	public boolean isDebugEnabled() {
		return false;
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public boolean isFatalEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isTraceEnabled() {
		return false;
	}

	public boolean isWarnEnabled() {
		return true;
	}

	public void debug(Object message) {
		if (isDebugEnabled()) {
			System.out.println("DEBUG: " + message);
		}
	}

	public void info(Object message) {
		System.out.println("INFO: " + message);
	}

	public void info(Object message, Throwable t) {
		System.out.println("INFO: " + message);
		// A null throwable prints only the message line.
		if (t != null) {
			t.printStackTrace(System.out);
		}
	}

	public void warn(Object message) {
		System.err.println("WARN: " + message);
	}

	public boolean isEnterEnabled() {
		return false;
	}

	public void enter(Object context) {
		if (isEnterEnabled()) {
			System.out.println("ENTER: " + context);
		}
	}

	public boolean isExitEnabled() {
		return false;
	}

	public void exit(Object context) {
		if (isExitEnabled()) {
			System.out.println("EXIT: " + context);
		}
	}

	public boolean isParamEnabled() {
		return false;
	}

	public void param(String name, Object value) {
		if (isParamEnabled()) {
			System.out.println("PARAM: " + name + "=" + value);
		}
	}

	public boolean isReturnedEnabled() {
		return false;
	}

	public void returned(Object value) {
		if (isReturnedEnabled()) {
			System.out.println("RETURNED: " + value);
		}
	}
}
