/*
 * EventTarget that can also return an EventTargetSource through getRealTarget.
 */
package dom.events;

public interface ShadowEventTarget extends EventTarget {

    EventTargetSource getRealTarget();
}
