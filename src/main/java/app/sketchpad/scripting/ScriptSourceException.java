/*
 * Checked exception for failures to parse, convert or scan script sources; its constructors mirror
 * those of Exception.
 */
package app.sketchpad.scripting;

public class ScriptSourceException extends Exception {
    public ScriptSourceException() {
        super();
    }

    public ScriptSourceException(String string) {
        super(string);
    }

    public ScriptSourceException(String string, Throwable throwable) {
        super(string, throwable);
    }

    public ScriptSourceException(Throwable throwable) {
        super(throwable);
    }
}
