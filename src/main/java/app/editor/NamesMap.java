/*
 * Resolves names through a label-to-replacement table. put stores or overwrites a pair and
 * notifies the listeners kept for that label, isDefined and resolve look the label up, and
 * getChild returns this same table.
 */
package app.editor;

import java.util.HashMap;
import java.util.Map;

import rus.sketchpad.helpers.StrongChangeListenerList;

/**
 * Преобразование символьных имен по таблице замен
 *
 */
public final class NamesMap implements NameResolver {
    private final Map map = new HashMap();
    private final Map observers = new HashMap();

    public void put(String label, String replacement) {
        map.put(label, replacement);
        // A label with no entry in observers notifies nobody.
        final StrongChangeListenerList list = (StrongChangeListenerList) observers.get(label);
        if (list != null) {
            list.fireChange(this);
        }
    }

    public boolean isDefined(String expression) {
        return map.containsKey(expression);
    }

    public String resolve(String expression, ObjectFormatter namesMap) {
        return (String) map.get(expression);
    }

    public NameResolver getChild(String expression) {
        return this;
    }
}
