/*
 * Keeps a list of listeners to call for each event type, and marks some of them as recorded so
 * save and load can persist them. An optional whitelist of event types, enforced by checkType,
 * limits which types can be added, removed, cleared or passed to dispatchEvent. Each dispatch
 * method copies the type's list, builds an event with this object as target and calls every
 * listener in order; it returns false when the type has no listener. Both maps are created lazily
 * on the first add and are reset to null by clear.
 */
package app.event;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.events.EventException;

import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

import dom.events.Event;
import dom.events.EventListener2;
import dom.events.EventTarget;
import dom.events.EventTargetSource;
import dom.events.ShadowEventTarget;

/**
 * Реализация ShadowEventTarget, у которой списки слушателей могут быть
 * сохранены и загружены.
 */
public final class ListenerTarget implements ShadowEventTarget {

    /**
     * Shared zero-length results for getListeners and getListenersTypes when nothing is
     * registered; EMPTY_TYPES also serves as the toArray template.
     */
    private static final EventListener2[] EMPTY_LISTENERS = new EventListener2[0];
    private static final String[] EMPTY_TYPES = new String[0];

    /**
     * Returned only by getRealTarget; events dispatched here name this object, not realTarget, as
     * their target.
     */
    private final EventTargetSource realTarget;

    /** Map: тип сообщения -> список EventListener */
    private Map listeners = null;

    /**
     * Map: тип сообщения -> список слушателей,
     * которые должны быть записаны при сохранении.
     * Слушатели из этих списков зарегистрированы также в listeners.
     */
    private Map recordedListeners = null;

    /** Когда не null, то в этом множестве перечислены все разрешённые типы событий */
    private final Set allowedTypes;

    /**
     * With allowedTypes null, checkType accepts every type.
     */
    public ListenerTarget(EventTargetSource realTarget) {
        this.realTarget = realTarget;
        this.allowedTypes = null;
    }

    /**
     * The array is copied into a set, so later changes to the array do not affect the whitelist,
     * and duplicate entries collapse.
     */
    public ListenerTarget(EventTargetSource realTarget, String[] allowedTypes) {
        this.realTarget = realTarget;
        this.allowedTypes = new HashSet(Arrays.asList(allowedTypes));
    }

    public EventTargetSource getRealTarget() {
        return realTarget;
    }

    /**
     * Registers the listener as active first, which can throw for capture or an unsupported type
     * before anything is recorded. With record true, the listener also joins the recorded list for
     * the type, once only.
     */
    public void addRecordedListener(String type, EventListener2 listener,
                                    boolean useCapture, boolean record)
    {
        addEventListener(type, listener, useCapture);
        if (record) {
            if (recordedListeners == null) recordedListeners = new HashMap(10);
            // Добавим в список записываемых слушателей
            List list = (List)recordedListeners.get(type);
            if (list == null) {
                list = new ArrayList(7);
                recordedListeners.put(type, list);
            }
            // Добавим в список слушателей, если ещё не содержится.
            if (!list.contains(listener)) list.add(listener);
        }
    }

    /**
     * Capture is rejected before the type check. A listener already in the list is not added
     * again, so it is called once per dispatch, and the order of first addition is the call order.
     */
    public void addEventListener(String type,
                                 EventListener2 listener, boolean useCapture)
    {
        if (useCapture) throw new UnsupportedOperationException("Capturing not implemented yet");
        checkType(type);
        if (listeners == null) listeners = new HashMap(10);
        List list = (List)listeners.get(type);
        if (list == null) {
            list = new ArrayList(7);
            listeners.put(type, list);
        }
        if (!list.contains(listener)) list.add(listener);
    }

    /**
     * Removal from the active list also drops the listener from the recorded list, so it is no
     * longer saved.
     */
    public void removeEventListener(String type,
                                    EventListener2 listener, boolean useCapture)
    {
        if (useCapture) throw new UnsupportedOperationException("Capturing not implemented yet");
        checkType(type);
        if (listeners == null) return;
        List list = (List)listeners.get(type);
        if (list != null) {
            list.remove(listener);
            removeRecordedListener(type, listener);
            // Dropping the empty list keeps every key in listeners backed by at least one
            // listener, so getListenersTypes lists only types that have listeners.
            if (list.isEmpty()) listeners.remove(type);
        }
    }

    private boolean removeRecordedListener(String type, EventListener2 listener) {
        if (recordedListeners == null) return false;
        List list = (List)recordedListeners.get(type);
        return list != null && list.remove(listener);
    }

    /**
     * Returns a fresh array, so callers can change it without touching the registered list; no
     * type check is done here.
     */
    public EventListener2[] getListeners(String type) {
        if (listeners == null) return EMPTY_LISTENERS;
        List list = (List)listeners.get(type);
        if (list != null) return (EventListener2[])list.toArray(new EventListener2[list.size()]);
        else return EMPTY_LISTENERS;
    }

    public EventListener2[] getListeners(String type, boolean useCapture) {
        if (useCapture) throw new UnsupportedOperationException("Capturing not implemented yet");
        return getListeners(type);
    }

    /**
     * Drops the type's active list; entries in recordedListeners are left as they are.
     */
    public void clearListeners(String type) {
        checkType(type);
        if (listeners != null) listeners.remove(type);
    }

    public void clearListeners(String type, boolean useCapture) {
        if (useCapture) throw new UnsupportedOperationException("Capturing not implemented yet");
        clearListeners(type);
    }

    public void clear() {
        listeners = null;
        recordedListeners = null;
    }

    public String[] getListenersTypes() {
        if (listeners == null) return EMPTY_TYPES;
        return (String[])listeners.keySet().toArray(EMPTY_TYPES);
    }

    /**
     * When no map exists it returns false before the type check. An unsupported type therefore
     * throws IllegalArgumentException only once some listener has been added.
     */
    public boolean dispatchEvent(Event event) throws EventException {
        if (listeners == null) return false;

        String type = event.getType();
        assert(type != null) : "IEvent.type can't be null";
        checkType(type);
        List list = (List)listeners.get(type);
        if (list == null) return false;

        // Iterating a copy lets a listener add or remove listeners during dispatch without a
        // ConcurrentModificationException; such changes take effect on the next dispatch.
        for (Iterator i = new ArrayList(list).iterator(); i.hasNext();) {
            EventListener2 l = (EventListener2)i.next();
            l.handleEvent(event);
        }
        return true;
    }

    /**
     * Unlike dispatchEvent, this skips checkType. findListeners supplies a copy, and the event is
     * built only when there is a listener to receive it.
     */
    public boolean dispatchMouseEvent(String type, MouseEvent me, Vector2D logicalPos) {
        if (listeners == null) return false;
        List l = findListeners(type);
        if (l == null) return false;
        // This target is passed both as the target and as the related target of the mouse event.
        MouseInputEvent event = MouseInputEvent.create(type, this, this, logicalPos, me);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    public boolean dispatchKeyEvent(String type, KeyEvent ke) {
        if (listeners == null) return false;
        List l = findListeners(type);
        if (l == null) return false;
        KeyInputEvent event = KeyInputEvent.create(type, this, ke);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    public boolean dispatchRelatedEvent(String type, EventTarget relatedTarget) {
        if (listeners == null) return false;
        List l = findListeners(type);
        if (l == null) return false;
        RelatedTargetEvent event = new RelatedTargetEvent(type, this, relatedTarget, false);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    public boolean dispatchChange(Object g) {
        if (listeners == null) return false;
        List l = findListeners("change");
        if (l == null) return false;
        ChangeEvent2 event = new ChangeEvent2("change", this, false);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    /**
     * Same pattern with a plain BaseEvent of type "load"; dispatchUnload and dispatchAction differ
     * only in the type.
     */
    public boolean dispatchLoad(Object g) {
        if (listeners == null) return false;
        List l = findListeners("load");
        if (l == null) return false;
        BaseEvent event = new BaseEvent("load", this, false);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    public boolean dispatchUnload(Object g) {
        if (listeners == null) return false;
        List l = findListeners("unload");
        if (l == null) return false;
        BaseEvent event = new BaseEvent("unload", this, false);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    public boolean dispatchAction() {
        if (listeners == null) return false;
        List l = findListeners("action");
        if (l == null) return false;
        BaseEvent event = new BaseEvent("action", this, false);
        for (Iterator iter = l.iterator(); iter.hasNext();) {
            EventListener2 listener = (EventListener2)iter.next();
            listener.handleEvent(event);
        }
        return true;
    }

    /**
     * Поиск активных слушателей для данного типа событий.
     *
     * @return копия списка слушателей или null, если на данный тип событий никто не подписался.
     */
    private List findListeners(String type) {
        if (listeners == null) return null;
        List l = (List)listeners.get(type);
        // An empty list counts as no listeners, so the callers return false instead of building an
        // event.
        if (l == null || l.isEmpty()) return null;
        return new ArrayList(l);
    }

    /**
     * Discards all current listeners, then re-adds each stored one as recorded. After loading, the
     * active and recorded sets both match what was saved.
     */
    public void load(NodeReader reader) throws StorageException {
        clear();
        // The stored value must be a map from type string to a list of EventListener2; anything
        // else fails with ClassCastException during the loops.
        Map listeners =
            (Map)reader.getObjectOr(Collections.EMPTY_MAP);
        if (listeners != null) {
            Iterator i, j;
            // iterate types
            for (i = listeners.entrySet().iterator(); i.hasNext();) {
                Map.Entry me = (Map.Entry)i.next();
                String type = (String)me.getKey();
                List list = (List)me.getValue();
                // iterate listeners for this type
                for (j = list.iterator(); j.hasNext();) {
                    EventListener2 listener = (EventListener2)j.next();
                    // An unsupported stored type throws IllegalArgumentException here, leaving the
                    // types loaded so far registered.
                    addRecordedListener(type, listener, false, true);
                }
            }
        }
    }

    public void save(NodeWriter writer) throws StorageException {
        // Only recorded listeners are written, as the map itself; the map is null when nothing has
        // been recorded since construction or the last clear.
        writer.put(recordedListeners);
    }

    /**
     * The message lists the allowed types, for example "Event type 'drag' is unsupported by this
     * target. Only [load, change] supported".
     */
    private void checkType(String type) {
        if (allowedTypes != null && !allowedTypes.contains(type)) {
            throw new IllegalArgumentException
                ("Event type '" + type + "' is unsupported by this target. " +
                 "Only " + typesDescription() + " supported");
        }
    }

    private String typesDescription() {
        if (allowedTypes == null) return "<any>";
        StringBuffer sb = new StringBuffer(100);
        sb.append("[");
        Iterator iter = allowedTypes.iterator();
        while (iter.hasNext()) {
            sb.append((String)iter.next());
            if (iter.hasNext()) sb.append(", ");
        }
        sb.append("]");
        return sb.toString();
    }
}
