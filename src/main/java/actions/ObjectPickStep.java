/*
 * Picking step of a PenStyleController that keeps the owner's cursor in step with the single
 * object under the pointer. onTargetsMoved records the mouse position in the owner's anchorPoint.
 * The next start in interactive mode uses that point to pick again.
 */
package actions;

import java.awt.event.MouseEvent;
import java.util.List;

import app.sketchpad.richtext.ObjectFilter;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Space;
import app.sketch.tools.FilterTool;
import visitors.SelectionVisitor;

class ObjectPickStep extends FilterTool {
	final PenStyleController owner3;

	ObjectPickStep(PenStyleController owner, String id,
				   String hintKey, String cursorKey, ObjectFilter defaultFilter) {
		super(id, hintKey, cursorKey, defaultFilter);
		this.owner3 = owner;
	}

	@Override
	public void start() {
		super.start();

		// Without a stored anchor there is nothing to pick at, so the cursor is left as it was.
		if (isInteractiveMode() && owner3.anchorPoint != null) {
			IFrame frame = getTargetFrame();
			Space space = frame.getSpace();
			SelectionVisitor picker = createVisitor(owner3.anchorPoint, space);
			ModelHelpers.visit(frame, picker);
			List picked = picker.getResult();

			// Only a single unambiguous hit sets the cursor from an object. No hit or several hits
			// reset it with null.
			if (picked.size() == 1) {
				owner3.updateCursor((ICanvasObject) picked.get(0));
			} else {
				owner3.updateCursor(null);
			}
		}
	}

	@Override
	protected void onTargetsMoved(List objects, MouseEvent e, Vector2D delta) {
		super.onTargetsMoved(objects, e, delta);

		if (objects.size() == 1) {
			owner3.updateCursor((ICanvasObject) objects.get(0));
		} else {
			owner3.updateCursor(null);
		}

		// Stored after the cursor update so that the next start probes at this position.
		owner3.anchorPoint = e.getPoint();
	}
}
