package app.sketchpad.space;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;

/**
 * Listener registered on the parent frame; ignores its events.
 */
class FrameNoOpListener implements IFrameListener {
    
    /**
     * FrameObject registers this on its owner frame in attach and removes it in detach. Every
     * callback ignores the event, so the owner's changes reach this frame by no other path here.
     */
    final FrameObject frame;
    FrameNoOpListener(FrameObject frame) {
        this.frame = frame;
    }
    /**
     * See  {@link IFrameListener#objectChanged}
     */
    public void objectChanged(ICanvasObject object, IFrameObject parent) {
        //nothing
    }
    
    /**
     * See  {@link IFrameListener#objectAdded}
     */
    public void objectAdded(ICanvasObject object, IFrameObject parent) {
        //nothing
    }
    
    /**
     * See  {@link IFrameListener#objectRemoved}
     */
    public void objectRemoved(ICanvasObject object, IFrameObject parent) {
        //nothing
    }

    /**
     * See  {@link IFrameListener#objectUidChanged}
     */
    public void objectUidChanged(ICanvasObject object, IFrameObject parent, String oldUid, String newUid) {
        //nothing
    }

}
