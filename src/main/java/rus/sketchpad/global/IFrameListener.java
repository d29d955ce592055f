/*
 * Callbacks for changes to a frame's contents: each method receives the affected object and the
 * frame, and objectUidChanged also passes the identifier before and after the change.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;

/**
 * Слушатель изменений состава и объектов фрейма.
 */
public interface IFrameListener {
    public void objectAdded(ICanvasObject object, IFrameObject frame);
    public void objectRemoved(ICanvasObject object, IFrameObject frame);
    public void objectChanged(ICanvasObject object, IFrameObject frame);
    public void objectUidChanged(ICanvasObject object, IFrameObject frame, String oldUid, String newUid);
}
