/*
 * Mouse event holding the modifier mask, a button index, a related target and the position in two
 * forms: a logical Vector2D supplied by the caller and the AWT pixel point. create builds one from
 * an AWT MouseEvent with bubbles false.
 */
package app.event;

import java.awt.Point;
import java.awt.event.MouseEvent;

import rus.sketchpad.model.Vector2D;

import dom.events.EventTarget;

public class MouseInputEvent extends ModifierEvent {

    protected Vector2D logicalPosition;
    protected Point physicalPosition;
    protected short button;
    protected EventTarget relatedTarget;

    public MouseInputEvent(String type, EventTarget target, EventTarget relatedTarget,
                           int modifiers, short button, Vector2D logicalPosition,
                           Point physicalPosition,
                           boolean bubbles)
    {
        super(type, target, bubbles, modifiers);
        this.relatedTarget = relatedTarget;
        this.logicalPosition = logicalPosition;
        this.physicalPosition = physicalPosition;
        this.button = button;
    }

    /**
     * The physical and logical getters dereference their positions, so a null position throws
     * NullPointerException here.
     */
    public int getPhysicalX() {
        return physicalPosition.x;
    }

    public int getPhysicalY() {
        return physicalPosition.y;
    }

    public double getLogicalX() {
        return logicalPosition.x;
    }

    public double getLogicalY() {
        return logicalPosition.y;
    }

    public short getButton() {
        return button;
    }

    public EventTarget getRelatedTarget() {
        return relatedTarget;
    }

    public static MouseInputEvent create
        (String type, EventTarget target, EventTarget relatedTarget,
         Vector2D logicalPosition,
         MouseEvent me)
    {
        int modifiers = getModifierMask(me);
        // AWT numbers buttons from 1, so BUTTON1 becomes 0, BUTTON2 becomes 1, BUTTON3 becomes 2,
        // and NOBUTTON (0) becomes -1.
        short button = (short)(me.getButton()-1);
        return new MouseInputEvent(type, target, relatedTarget, modifiers, button,
                                   logicalPosition, me.getPoint(),
                                   false);
    }
}
