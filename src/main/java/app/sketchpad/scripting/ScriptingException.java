/*
 * Checked exception for scripting failures, built from a message and a cause.
 */
package app.sketchpad.scripting;

public class ScriptingException extends Exception {

    public ScriptingException(String message, Throwable cause) {
        super(message, cause);
    }
}
