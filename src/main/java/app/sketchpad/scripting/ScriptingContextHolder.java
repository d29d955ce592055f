/*
 * Exposes a ScriptingContext for whatever object implements it.
 */
package app.sketchpad.scripting;

public interface ScriptingContextHolder {
    ScriptingContext getScriptingContext ();
}
