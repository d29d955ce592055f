/*
 * Read-only event data: type, target and current target, phase, bubbling and cancel flags,
 * timestamp.
 */
package dom.events;

public interface Event {

    public String getType();


    public EventTarget getTarget();

    public EventTarget getCurrentTarget();

    public short getEventPhase();

    public boolean getBubbles();

    public boolean getCancelable();

    public long getTimeStamp();
}
