/*
 * Turns frame, object-state and view-space events into work on the owning sheet canvas. Adding or
 * removing an object, a frame-level uid change and a frame-level object change each mark that
 * single object dirty. Bare object changes and space moves refresh the whole canvas. Resizes and
 * transformation changes revalidate the canvas panel.
 */
package canvas;

import java.beans.PropertyVetoException;

import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.view.SpaceListener;

class SheetChangeForwarder implements IFrameListener, IObjectStateListener, SpaceListener {
	SheetChangeForwarder(SheetCanvas sheetCanvas) {
		owner = sheetCanvas;
	}

	final SheetCanvas owner;

	public void objectAdded(ICanvasObject ob, IFrameObject frame) {
		owner.markObjectDirty(ob);
	}

	public void objectRemoved(ICanvasObject ob, IFrameObject frame) {
		// A removed object is taken out of the rollover and highlight sets before it is marked
		// dirty, so those sets keep no entry for it.
		owner.rolloverObjects.remove(ob);
		owner.highlightedObjects.remove(ob);
		owner.markObjectDirty(ob);
	}

	public void objectUidChanged(ICanvasObject ob, IFrameObject frame, String oldUid, String newUid) {
		owner.markObjectDirty(ob);
	}

	public void objectUidChanged(ICanvasObject ob, String oldUid, String newUid) {
		// do nothing
	}

	public void objectUidChanging(ICanvasObject ob, String oldUid, String newUid) throws PropertyVetoException {
		// do nothing
	}

	public void hierarchyChanged(ICanvasObject ob) {
		// do nothing
	}

	public void objectChanged(ICanvasObject ob, IFrameObject frame) {
		// An object that is no longer visible under the sheet's show-hidden setting loses its
		// highlight and rollover state. Visible objects keep theirs.
		if (!ob.getVisibility().isActuallyVisible(owner.sheet.getSettings().isShowHidden())) {
			owner.highlightedObjects.remove(ob);
			owner.rolloverObjects.remove(ob);
		}
		owner.markObjectDirty(ob);
	}

	public void objectChanged(ICanvasObject ob) {
		owner.refresh();
	}

	public void objectChanged(ICanvasObject ob, Object what) {
		owner.refresh();
	}

	public void spaceMoved() {
		owner.refresh();
	}

	public void spaceResized() {
		owner.canvasPanel.revalidate();
	}

	public void transformationChanged() {
		owner.canvasPanel.revalidate();
	}
}
