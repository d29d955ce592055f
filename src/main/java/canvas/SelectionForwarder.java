/*
 * Passes selection changes on to the owning sheet canvas. Selecting and unselecting an object both
 * mark that object dirty on the canvas.
 */
package canvas;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

class SelectionForwarder implements IDetailedSelectionListener {
	final SheetCanvas owner;

	SelectionForwarder(SheetCanvas sheetCanvas) {
		owner = sheetCanvas;
	}

	public void objectSelected(ICanvasObject ob) {
		owner.markObjectDirty(ob);
	}

	public void objectUnselected(ICanvasObject ob) {
		owner.markObjectDirty(ob);
	}

}
