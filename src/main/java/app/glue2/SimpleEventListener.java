/*
 * Runs a script each time an event reaches the listener, evaluated in a scripting context with the
 * event's current target. A script failure is shown in a dialog and not passed on. Only the script
 * is saved: the context is never written, so loading needs the reader to supply it as the
 * "scripting-context" value.
 */
package app.glue2;

import dom.events.Event;
import dom.events.EventListener2;
import dom.events.EventTarget;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.Persistable;
import app.settings.StorageException;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingException;

import rus.sketchpad.view.Dialogs;

public class SimpleEventListener implements EventListener2, Persistable {
    private final ScriptingContext context;
    private ScriptSource script = ScriptSource.EMPTY_JAVASCRIPT;

    public SimpleEventListener(ScriptingContext context, ScriptSource script) {
        this.context = context;
        this.script = script;
    }

    public SimpleEventListener(NodeReader reader) throws StorageException {
        context = (ScriptingContext) reader.getValue("scripting-context");
        script = ScriptSource.read(reader.getChild("script"));
    }

    public ScriptSource getScript() {
        return script;
    }

    public void setScript(ScriptSource script) {
        this.script = script;
    }

    public void handleEvent(Event evt) {
        try {
            EventTarget target = evt.getCurrentTarget();
            // The current target is the object whose listener is running, so the script sees the
            // element it is attached to.
            context.evaluateSource(script, target);
        } catch (ScriptingException exc) {
            Dialogs.showScriptException(exc);
        }
    }

    /**
     * Matches the id the loader maps to this class.
     */
    public String getTypeID() {
        return "simple-event-listener";
    }

    public void save(NodeWriter writer) throws StorageException {
        writer.openChild("script").put(script);
    }
}
