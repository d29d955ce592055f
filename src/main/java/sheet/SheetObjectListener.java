/*
 * Turns every frame event and every object-state event into one sheet-wide change notification,
 * firing the sheet's listeners with the sheet's shared changeEvent. None of the arguments is
 * examined, so listeners learn only that something changed, not what.
 */
package sheet;

import java.beans.PropertyVetoException;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;

/**
 * Forwards frame and object state events to the sheet change listeners.
 */
final class SheetObjectListener implements IFrameListener, IObjectStateListener {
    final Sheet sheet;

    SheetObjectListener(Sheet sheet) {
        this.sheet = sheet;
    }

    public void objectAdded(ICanvasObject object, IFrameObject ft) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectRemoved(ICanvasObject object, IFrameObject ft) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectUidChanged(ICanvasObject obj, IFrameObject ft, String oldUid, String newUid) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectChanged(ICanvasObject obj, IFrameObject ft) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectChanged(ICanvasObject obj, Object propertyName) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    /**
     * Fires a change while the UID is still only changing and never vetoes it, so listeners may be
     * notified before the change completes.
     */
    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid)
            throws PropertyVetoException {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void hierarchyChanged(ICanvasObject obj) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }

    public void objectChanged(ICanvasObject obj) {
        sheet.listeners.fireEvent(sheet.changeEvent);
    }
}
