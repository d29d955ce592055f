/*
 * Base DOM-style event holding a type, a target, a bubbles flag and a creation time. Every other
 * event class here extends it, and ListenerTarget creates it directly for load, unload and action
 * events.
 */
package app.event;

import dom.events.Event;
import dom.events.EventTarget;

public class BaseEvent implements Event {

    protected String type;
    protected EventTarget target;
    protected boolean bubbles;
    protected long timeStamp;


    /**
     * The timestamp is taken before the null checks. A null type or target throws
     * NullPointerException, so every event has both.
     */
    public BaseEvent(String type, EventTarget target, boolean bubbles) {
        timeStamp = System.currentTimeMillis();
        if (type == null) throw new NullPointerException("type can't be null");
        this.type = type;
        if (target == null) throw new NullPointerException("target can't be null");
        this.target = target;
        this.bubbles = bubbles;
    }

    public String getType() {
        return type;
    }

    public EventTarget getTarget() {
        return target;
    }

    public EventTarget getCurrentTarget() {
        return target;
    }

    /**
     * Reports phase 2, and the target itself as current target, for every instance.
     */
    public short getEventPhase() {
        return 2;
    }

    public boolean getBubbles() {
        return false;
    }

    public boolean getCancelable() {
        return false;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String toString() {
        return
            "Event(" +
            "type:" + type +
            ", target:" + target +
            ")";
    }
}
