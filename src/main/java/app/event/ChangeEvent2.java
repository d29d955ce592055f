/*
 * A BaseEvent with no extra state; ListenerTarget.dispatchChange creates one of type "change" with
 * bubbles false.
 */
package app.event;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import dom.events.EventTarget;

public class ChangeEvent2 extends BaseEvent {

    private static final Log log = LogFactory.getLog(ChangeEvent2.class);

    public ChangeEvent2(String type, EventTarget target, boolean bubbles) {
        super(type, target, bubbles);
    }
}
