/*
 * Abstract base for input events that carries a modifier bit mask and tests single bits in it;
 * getModifierMask builds the mask from an AWT InputEvent.
 */
package app.event;

import java.awt.event.InputEvent;

import dom.events.EventTarget;

/**
 * Событие с маской модификаторов:
 * 1 — Shift, 2 — Ctrl, 4 — Alt, 8 — Meta.
 */
public abstract class ModifierEvent extends BaseEvent {
    protected int modifiers;

    protected ModifierEvent(String type, EventTarget target,
                         boolean bubbles, int modifiers)
    {
        super(type, target, bubbles);
        this.modifiers = modifiers;
    }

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


    /**
     * ORs in one bit per held key: with Ctrl and Alt held the mask is 2|4 = 6, and zero means no
     * modifier is held.
     */
    public static int getModifierMask(InputEvent e) {
        int modifiers = 0;
        if (e.isControlDown()) modifiers |= 2;
        if (e.isAltDown()) modifiers |= 4;
        if (e.isShiftDown()) modifiers |= 1;
        if (e.isMetaDown()) modifiers |= 8;
        return modifiers;
    }
}
