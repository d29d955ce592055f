package rus.sketchpad.model;

import java.beans.PropertyVetoException;

/**
 * Receives UID, hierarchy and state changes of the canvas objects it is registered on through
 * addStateChangeListener.
 */
public interface IObjectStateListener {
    /**
     * This method is called when UID of object is changed.
     */
    public void objectUidChanged(ICanvasObject muterer, String oldUid, String newUid);

    /**
     * This method is called when UID of object is about to change.
     * Listeners can veto this change.
     */
    public void objectUidChanging(ICanvasObject muterer, String oldUid, String newUid) throws PropertyVetoException;

    /**
     * This method is called when object has its dependencies changed.
     */
    public void hierarchyChanged(ICanvasObject muterer);

    /**
     * This method notifies listener that object state is changed.
     */
    public void objectChanged(ICanvasObject object);

    /**
     * This method notifies listener that object state is changed,
     * passing additional state information.
     */
    public void objectChanged(ICanvasObject object, Object data);
}
