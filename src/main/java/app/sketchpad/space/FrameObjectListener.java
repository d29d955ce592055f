/*
 * Relays each event from a child frame to the listeners of the enclosing frame. The event's parent
 * argument is replaced with the enclosing frame. Because every frame relays this way, listeners on
 * an outer frame see changes anywhere below it as coming from that frame.
 */
package app.sketchpad.space;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;

/**
 * Seamless pass of events from child frames to parent.
 */
class FrameObjectListener implements IFrameListener {

    final FrameObject frame;
    
    FrameObjectListener(FrameObject frame) {
        this.frame = frame;
    }
    
    public void objectUidChanged(ICanvasObject object, IFrameObject parent, String oldUid, String newUid) {
        frame.frameListeners.fireObjectUidChanged(object, frame, oldUid, newUid);
    }

    public void objectChanged(ICanvasObject object, IFrameObject parent) {
        frame.frameListeners.fireObjectChanged(object, frame);
    }

    public void objectAdded(ICanvasObject object, IFrameObject parent) {
        frame.frameListeners.fireObjectAdded(object, frame);
    }

    public void objectRemoved(ICanvasObject object, IFrameObject parent) {
        frame.frameListeners.fireObjectRemoved(object, frame);
    }
    
}
