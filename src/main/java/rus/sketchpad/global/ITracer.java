/*
 * Set of sheet objects that leave a trace: membership test, single and bulk add and remove, clear,
 * and change listeners to observe the set.
 */
package rus.sketchpad.global;

import java.util.Collection;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

/**
 * Набор объектов листа, оставляющих след.
 */
public interface ITracer {
    public Collection all();
    public boolean contains(ICanvasObject object);
    public boolean add(ICanvasObject object);
    public boolean add(Collection objects);
    public boolean remove(ICanvasObject object);
    public boolean remove(Collection objects);
    public boolean clear();

    public void addChangeListener(ChangeListener listener);
    public void removeChangeListener(ChangeListener listener);
}
