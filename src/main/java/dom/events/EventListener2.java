/*
 * Single-method callback that handles an Event passed to it.
 */
package dom.events;

public interface EventListener2  {

    void handleEvent(Event evt);

}
