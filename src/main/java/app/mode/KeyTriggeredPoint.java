/*
 * A point-picking tool that keeps its inherited key handling but also watches for one configured
 * key stroke. When that stroke arrives, it pushes a marker object onto the owner's argument stack
 * and posts an event to the owner.
 */
package app.mode;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import app.sketch.tools.SmartPointTool2;

import app.sketchpad.richtext.ObjectFilter;

import rus.sketchpad.control.impl.fsm.FsmEvent;

public class KeyTriggeredPoint extends SmartPointTool2 {
    private FsmEvent triggerEvent;

    /**
     * Must be set before any key event arrives, since handleKey calls equals on it.
     */
    private KeyStroke strokeTrigger;

    private Object marker;

    public KeyTriggeredPoint(String name, String titleid, String cursorid) {
        super(name, titleid, cursorid);
    }

    public KeyTriggeredPoint(String name, String titleid, String cursorid,
            ObjectFilter filter) {
        super(name, titleid, cursorid, filter);
    }

    public void setTriggerEvent(FsmEvent event) {
        triggerEvent = event;
    }

    public void setStrokeTriggers(KeyStroke triggers) {
        strokeTrigger = triggers;
    }

    public void setMarker(Object marker) {
        this.marker = marker;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        handleKey(e);
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        handleKey(e);
    }

    @Override
    public void keyTyped(KeyEvent e) {
        super.keyTyped(e);
        handleKey(e);
    }

    // on the trigger stroke, push the marker and fire the trigger event
    private void handleKey(KeyEvent e) {
        // getKeyStroke("ENTER"), as the modes use it, describes a key press, while
        // getKeyStrokeForEvent gives release and typed events different strokes; so of the three
        // callers, only keyPressed can match.
        KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
        if (strokeTrigger.equals(keyStroke)) {
            // The marker is pushed before the event is posted, so it is already on the stack when
            // the event is handled.
            getOwner().pushArgument(marker);
            getOwner().postEvent(triggerEvent);
        }
    }
}
