/*
 * Contract for the selection of canvas objects. It covers queries, replacement, adding and removal
 * of single objects or collections, and two kinds of listeners: plain change listeners and
 * detailed selection listeners.
 */
package rus.sketchpad.global;

import java.util.Collection;
import java.util.List;

import javax.swing.event.ChangeListener;

import rus.sketchpad.model.ICanvasObject;

public interface ISelection {
    public boolean empty();
    public List list();
    /** Return selected objects which can be stored */
    public List getPersistentObjects();
    public boolean hasPersistentObjects();

    /**
     * The List and Collection overloads use raw types, so their elements are not checked at
     * compile time.
     */
    public boolean replaceWith(ICanvasObject object);
    public boolean replaceWith(List list);

    public boolean add(ICanvasObject object);
    public boolean add(Collection objects);
    public boolean remove(ICanvasObject object);
    public boolean remove(Collection objects);
    public boolean clear();
    public boolean contains(ICanvasObject object);
    
    public void addChangeListener(ChangeListener listener);
    public void removeChangeListener(ChangeListener listener);
    public void addSelectionListener(IDetailedSelectionListener listener);
    public void removeSelectionListener(IDetailedSelectionListener listener);

}
