/*
 * Holds one action command together with the id of the controller it targets, an optional default
 * hint and a map of named hints. Hints are added one at a time with putHint and removed together
 * with clearHints, while getHints hands out a read-only view of the map.
 */
package app.sketchpad.controller;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.pietschy.command.ActionCommand;

/**
 * Инструкции для взаимодействия с листом.
 */
public class ActionBinding {

    private final String            controllerId;
    private       Object            defaultHint;
    /**
     * Keys are whatever objects putHint receives, so a repeated name replaces the earlier value.
     */
    private final Map               hints;
    private final ActionCommand     actionCommand;

    public ActionBinding(ActionCommand actionCommand, String controllerId) {
        this.actionCommand = actionCommand;
        this.controllerId  = controllerId;
        hints = new HashMap(7);
    }

    public ActionBinding(ActionCommand actionCommand, String controllerId, Object defaultHint) {
        // The map is built by the two-argument constructor before the default hint is set.
        this(actionCommand, controllerId);
        setDefaultHint(defaultHint);
    }

    public String getControllerID() {
        return controllerId;
    }

    public void putHint(Object name, Object value) {
        hints.put(name, value);
    }

    public void setDefaultHint(Object defaultHint) {
        this.defaultHint = defaultHint;
    }

    public Object getDefaultHint() {
        return defaultHint;
    }

    public Map getHints() {
        // The wrapper blocks writes through it but stays live, so later putHint or clearHints
        // calls show through a view already handed out.
        return Collections.unmodifiableMap(hints);
    }

    public void clearHints() {
        hints.clear();
    }

    public ActionCommand getActionCommand() {
        return actionCommand;
    }

    public String toString() {
        return "[" + controllerId + ", " + actionCommand + ", " + hints + "]";
    }
}
