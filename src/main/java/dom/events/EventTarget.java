/*
 * Registers, removes, lists and clears EventListener2 callbacks by event type, with the useCapture
 * flag kept apart in each call, and dispatches an Event, returning a boolean and possibly throwing
 * the W3C EventException.
 */
package dom.events;

import org.w3c.dom.events.EventException;

public interface EventTarget {

    public void addEventListener(String type, EventListener2 listener, boolean useCapture);

    public void removeEventListener(String type, EventListener2 listener, boolean useCapture);

    public boolean dispatchEvent(Event evt)
            throws EventException;

    public EventListener2[] getListeners (String type);

    public EventListener2[] getListeners (String type, boolean useCapture);

    public void clearListeners(String type);
    
    public void clearListeners(String type, boolean useCapture);
}
