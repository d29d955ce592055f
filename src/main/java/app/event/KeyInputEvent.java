/*
 * Keyboard event carrying the modifier mask, the AWT key code and the typed character. create
 * converts an AWT KeyEvent, taking the mask from ModifierEvent.getModifierMask.
 */
package app.event;

import java.awt.event.KeyEvent;

import dom.events.EventTarget;

public class KeyInputEvent extends ModifierEvent {

    protected int keyCode;
    protected int charCode;

    public KeyInputEvent(String type, EventTarget target,
                         int modifiers, int keyCode, int charCode,
                         boolean bubbles)
    {
        super(type, target, bubbles, modifiers);

        this.keyCode = keyCode;
        this.charCode = charCode;
    }


    /**
     * Same bit tests as in ModifierEvent. With Ctrl and Shift held the mask is 2|1 = 3, so
     * getCtrlKey and getShiftKey are true and getAltKey is false.
     */
    public boolean getCtrlKey() {
        return (modifiers & 2) != 0;
    }

    public boolean getShiftKey() {
        return (modifiers & 1) != 0;
    }

    public boolean getAltKey() {
        return (modifiers & 4) != 0;
    }

    public boolean getMetaKey() {
        return (modifiers & 8) != 0;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getCharCode() {
        return charCode;
    }

    public static KeyInputEvent create(String type, EventTarget target, KeyEvent ke) {
        int modifiers = getModifierMask(ke);
        int keyCode = ke.getKeyCode();
        // The char widens to int in charCode; for keys with no character AWT gives
        // KeyEvent.CHAR_UNDEFINED.
        char charCode = ke.getKeyChar();

        return new KeyInputEvent(type, target, modifiers,
                                 keyCode, charCode, false);
    }
}
