package app.sketchpad.space;

import java.beans.PropertyVetoException;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

/**
 * Keeps a frame's uid index in step with the uids of its direct objects, and reports their changes
 * as frame events. objectUidChanging runs before a rename and checks the whole frame tree from the
 * root. objectUidChanged then re-keys only this frame's map and announces the rename.
 */
class FrameStateListener implements IObjectStateListener {
    
    final FrameObject frame;
    
    FrameStateListener(FrameObject frame) {
        this.frame = frame;
    }

    /**
     * Fired after uid of object changed.
     * @param object that changed.
     */
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        // Only objects held directly by this frame are indexed here, and any other object is
        // rejected.
        if (frame.objectSet.contains(object)) {
            // Both checks run before the map is touched, so a rejected rename leaves the index
            // unchanged.
            if (frame.objectsByUid.containsKey(newUid)) {
                throw new IllegalArgumentException("Can't update uid, such uid already exist:'" + newUid + "'");
            }
            // This is an identity check: the old uid must map to this very instance.
            if (frame.objectsByUid.get(oldUid) != object) {
                throw new IllegalArgumentException("Can't update - objects is not the same");
            }
            frame.objectsByUid.remove(oldUid);
            frame.objectsByUid.put(newUid, object);
            frame.frameListeners.fireObjectUidChanged(object, frame, oldUid, newUid);
        } else {
            throw new IllegalArgumentException("Can't update uid of object, what is not contained in sheet:" + object);
        }
    }

    /**
     * Fired on changing uid.
     *
     * @param object   object whose uid changes
     * @param oldUid previous uid
     * @param newUid    new uid
     * @throws PropertyVetoException if change not allowed.
     */
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) 
            throws PropertyVetoException {
        if (frame.objectSet.contains(object)) {
            // A rename to the same uid skips the checks; otherwise the object's own uid would
            // count as taken and be vetoed.
            if (!newUid.equals(oldUid)) {
                // A PropertyVetoException lets the caller reject the rename. The search covers
                // every frame under the root, unlike the local map check in objectUidChanged.
                if (frame.isUidTakenInRoot(newUid)) {
                    throw new PropertyVetoException("Can't update uid, ('" + oldUid
                            + "' -> '" + newUid + "') such uid already exist:'" + newUid + "'", null);
                }
                // If the old uid belongs to a different object, this is treated as inconsistent
                // state rather than a veto.
                ICanvasObject registred = frame.getRootObjectByUid(oldUid);
                if (registred != object) {
                    throw new IllegalArgumentException("Inconsistency - object " +
                            object + " trying to change uid " + "('" + oldUid + "' -> '" + newUid + "'), but '" + 
                            oldUid + "' is registred to "  + registred);
                }
            }
        } else {
            throw new IllegalArgumentException("Can't update uid of object, what is not contained in construction:" + object);
        }
    }

    public void hierarchyChanged(ICanvasObject object) {
        frame.frameListeners.fireObjectChanged(object, frame);
    }

    public void objectChanged(ICanvasObject object) {
        frame.frameListeners.fireObjectChanged(object, frame);
    }
    
    /**
     * The attribute is dropped, so listeners get the same event as for the plain change.
     */
    public void objectChanged(ICanvasObject object, Object attribute) {
        frame.frameListeners.fireObjectChanged(object, frame);
    }
    
}
