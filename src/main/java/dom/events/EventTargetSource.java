/*
 * Supplies a ListenerTarget from the app event package for some object.
 */
package dom.events;

import app.event.ListenerTarget;

public interface EventTargetSource {

    public ListenerTarget getEventTarget();
}
