/*
 * Stateless static tests on a MouseEvent that read either its extended modifier bits or its own
 * popup and shift flags; the private constructor keeps the class from being instantiated.
 */
package app.sketchpad.controller;

import java.awt.event.MouseEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Статические методы в этом классе дают дополнительную информацию
 * об объектах класса MouseEvent.
 */
public final class MouseEvents {

    private static final Log log = LogFactory.getLog(MouseEvents.class);

    private MouseEvents() {
    }

    public static boolean isButton1DownNotPopup(MouseEvent event) {
        // True only when the event is not a popup trigger and the button 1 bit is set; masking
        // first means other held buttons or modifier keys do not change the result.
        return (!event.isPopupTrigger())
            && (MouseEvent.BUTTON1_DOWN_MASK
                == (event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK));
    }

    public static boolean isPopupTrigger(MouseEvent event) {
        return event.isPopupTrigger();
    }

    public static boolean isButton1Down(MouseEvent event) {
        return MouseEvent.BUTTON1_DOWN_MASK 
            == (event.getModifiersEx() & MouseEvent.BUTTON1_DOWN_MASK);
    }

    public static boolean isShiftPressed(MouseEvent event) {
        return event.isShiftDown();
    }
}
