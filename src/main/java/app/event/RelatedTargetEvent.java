/*
 * Carries a second target besides the event target; ListenerTarget.dispatchRelatedEvent creates it
 * with bubbles false, and no null check guards relatedTarget.
 */
package app.event;

import dom.events.EventTarget;

/**
 * Событие со связанной целью.
 */
public class RelatedTargetEvent extends BaseEvent {
    protected EventTarget relatedTarget;

    public RelatedTargetEvent(String type, EventTarget target,
                              EventTarget relatedTarget, boolean bubbles)
    {
        super(type, target, bubbles);
        this.relatedTarget = relatedTarget;
    }

    public EventTarget getRelatedTarget() {
        return relatedTarget;
    }
}
