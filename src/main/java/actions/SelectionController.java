/*
 * A picking step inside a CirclePointStyleTool that keeps the owner's cursor matched to what lies
 * under the pointer. In interactive mode, start hit-tests the owner's last pointer position in the
 * target frame. After targets move, it uses the moved targets and records the new mouse point. The
 * owner's updateCursor receives the object when there is exactly one, and null otherwise.
 */
package actions;

import java.awt.event.MouseEvent;
import java.util.List;

import app.sketch.tools.FilterTool;
import visitors.SelectionVisitor;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Space;

	class SelectionController extends FilterTool
	{
		final CirclePointStyleTool owner4;

		SelectionController(CirclePointStyleTool circlePointStyleTool, String controllerId, String controllerDescId, String cursorId, Class targetFilter)
		{
			super(controllerId, controllerDescId, cursorId, targetFilter);
			this.owner4 = circlePointStyleTool;
		}

		@Override
		public void start()
		{
			super.start();
			
			if(isInteractiveMode() && owner4.lastPoint != null)
			{
				IFrame root = getTargetFrame();	
				Space space = root.getSpace();
				SelectionVisitor finder = createVisitor(owner4.lastPoint, space);
				ModelHelpers.visit(root, finder);
				List list = finder.getResult();
				
				// Zero hits and several hits are treated alike: neither names a single object, so
				// null is passed.
				if(list.size() == 1)
					owner4.updateCursor((ICanvasObject)list.get(0));
				else
					owner4.updateCursor(null);
			}
		}
		
		@Override
		protected void onTargetsMoved(List targets, MouseEvent e, Vector2D offset)
		{
			super.onTargetsMoved(targets, e, offset);
			if(targets.size() == 1)
				owner4.updateCursor((ICanvasObject) targets.get(0));
			else
				owner4.updateCursor(null);
			// Saved so the next start can hit-test from the latest pointer position.
			owner4.lastPoint = e.getPoint();
		}
	}
