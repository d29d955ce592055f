/*
 * Handles mouse interaction with a frame object on the editor canvas. It hit-tests against the
 * frame's selection border, gives cursor feedback, resizes the frame by dragging border edges and
 * shows a scroll overlay near the inner edges of scrollable frames. A press reads edge flags from
 * the border's hitTest and, for resize edges, stores them in resizeEdges and sets resizing and
 * pressed. Each following drag then calls resizeFrame. Release, click and new selection all call
 * commitResize, which commits the shared transaction. Mouse moves attach a ScrollEdgePanel, which
 * calls back panByDirection to shift the frame's nested space.
 */
package app.sketchpad.tool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.RenderUtils;
import app.sketchpad.controller.MouseEvents;
import app.sketchpad.space.FrameComponentLoader;
import app.sketchpad.space.FrameObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.NestedSpaceTransformer;
import rus.sketchpad.view.Space;

public class FrameResizeController extends BaseComponentController {
public FrameResizeController(FrameComponentLoader type, FrameObject object) {
	super(type, object);
}

private static final Log log = LogFactory.getLog(FrameResizeController.class);

/**
 * Hit-test results: a point in the border band gets distance 0 and anything else the maximum
 * distance; both use proximity class 20, matching getProximityClass.
 */
private static final ProximityDistance OUTSIDE_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 20);
private static final ProximityDistance INSIDE_PROXIMITY = new ProximityDistance(0.0, 20);

/**
 * Set only when a press lands on a border edge other than code 1, and cleared on click or on
 * selection; resizing marks an uncommitted resize whose edge flags are held in resizeEdges.
 */
private boolean pressed = false;
private boolean resizing = false;
private int resizeEdges = 0;
/**
 * Cursor name applied whenever the mouse is in the inner area or the frame cannot be edited or
 * moved.
 */
private String defaultCursor = "SINGLESELECTION_CURSOR";


/**
 * A rectangle selection picks the frame when it meets the full border outline, not only its
 * interior.
 */
@Override
public boolean containsRectangle(ISheet sheet, EditorView view, Rectangle rect) { return ((IFrameObject) object).getBorder().getFullBorder().intersects(rect); }

@Override
public ProximityDistance hitTest(ISheet sheet, EditorView view, Point point) {
	if (((IFrameObject) object).getBorder().containsInBorder(point)) return INSIDE_PROXIMITY;
	else return OUTSIDE_PROXIMITY;
}

	/**
	 * Restores the default cursor for a release inside the border, lets the base class finish the
	 * release, then commits any open resize so that one drag becomes one undo step.
	 */
	@Override
	public void mouseReleased(ISheet sheet, final EditorView view, MouseEvent event) {
		SelectionBorder border = getBorder();
		Point point = event.getPoint();
		if (border.containsInner(point) && !MouseEvents.isPopupTrigger(event)) view.setCursor(getDefaultCursor());
		else if (border.contains(point)) view.setCursor(getDefaultCursor());
		super.mouseReleased(sheet, view, event);
		commitResize();
	}

	@Override
protected void onDoubleClick(ISheet sheet, final EditorView view, MouseEvent event) {
	if (!event.isConsumed() && event.getClickCount() > 1) {
		if (((FrameObject) object).getOwner() != null) {
			openProperties(sheet, view, transaction);
			event.consume();
		}
	}
}


@Override
public void mousePressed(ISheet sheet, EditorView view, MouseEvent event) {
	super.mousePressed(sheet, view, event);

	// A press already consumed by the base class leaves the resize state untouched.
	if (event.isConsumed()) return;

	Point point = event.getPoint();
	SelectionBorder border = getBorder();

	if (border.containsInner(point)) {
		view.setCursor(getDefaultCursor());
		resizing = false;
	} else if (border.containsInBorder(point)) {
		int resizeEdge = border.hitTest(point);
		Cursor cursor = ComponentResizeTool.getResizeCursor(resizeEdge);
		// edge code 1 moves the frame instead of resizing it
		if (resizeEdge == 1) {
			if (ModelHelpers.isEditable(object, sheet) && ModelHelpers.isMovable(object, sheet)) view.setCursor(cursor);
			else view.setCursor(getDefaultCursor());
			resizing = false;
		} else {
			// Any other edge code starts a resize only on an editable frame; the event is consumed
			// and pressed set either way, so a press on a read-only frame's border does nothing
			// else.
			if (ModelHelpers.isEditable(object, sheet)) {
				view.setCursor(cursor);
				resizing = true;
				resizeEdges = resizeEdge;
			} else {
				view.setCursor(getDefaultCursor());
				resizing = false;
			}
			event.consume();
			pressed = true;
		}
	}
}

/**
 * A click ends the interaction: a resize still open is committed and the press state is cleared.
 */
@Override
public void mouseClicked(ISheet sheet, EditorView view, MouseEvent event) {
	super.mouseClicked(sheet, view, event);
	if (getBorder().containsInner(event.getPoint())) {
		view.setCursor(getDefaultCursor());
	}
	commitResize();
	pressed = false;
}

@Override
public void mouseDragged(ISheet sheet, EditorView view, MouseEvent event) {
	super.mouseDragged(sheet, view, event);
	SelectionBorder border = getBorder();
	// Editability is checked again on every drag, so a frame that becomes read-only stops
	// resizing; drags that began in the inner area after a border press are consumed without
	// effect.
	if (resizing && ModelHelpers.isEditable(object, sheet)) {
		resizeFrame(sheet, view, (IFrameObject)object, border, event);
		event.consume();
	} else if (pressed && border.containsInner(event.getPoint())) {
		event.consume();
	}
}

	/**
	 * One overlay per controller, reused on every mouse move; clicks on it call back
	 * panByDirection.
	 */
	private final ScrollEdgePanel scrollPanel = new ScrollEdgePanel(this);

@Override
public void mouseMoved(ISheet sheet, EditorView view, MouseEvent event) {

		super.mouseMoved(sheet, view, event);

		Point point = event.getPoint();
		SelectionBorder border = getBorder();
		if (border.containsInner(point)) {
			view.setCursor(getDefaultCursor());
			if (((FrameObject) object).isScrollable()) {
				final Rectangle2D innerRect = border.getInnerRectangle();
				// the scroll panel is shown near the inner edges only
				boolean needsScrollPanel = !GeometryUtils.inflated(innerRect, -20.0).contains(point);

				// Frames without an owner never get the overlay, and moving back into the centre
				// of the inner area removes it.
				if (needsScrollPanel && ((FrameObject) object).getOwner() != null) {
					scrollPanel.attachCanvas(view);
					view.addOverlay(scrollPanel);
					// The inner rectangle is in view-component coordinates, so its corner is
					// converted to the overlay parent's coordinates to place the panel, and the
					// mouse point to panel coordinates so zoneAt can highlight the zone at once.
					Point lp = SwingUtilities.convertPoint(view.getComponent(), (int) innerRect.getX(), (int) innerRect.getY(), scrollPanel.getParent());
					scrollPanel.setLocation(lp);
					scrollPanel.setSize((int) innerRect.getWidth(), (int) innerRect.getHeight());
					lp = SwingUtilities.convertPoint(event.getComponent(), point, scrollPanel);
					scrollPanel.zoneAt(lp);
				} else {
					view.removeOverlay(scrollPanel);
				}
			}
		} else {
			// On the border band the frame becomes the rollover object and the cursor previews
			// what a press would do, by the same edge rules as mousePressed; the overlay is
			// removed there.
			if (ModelHelpers.isSelectable(object, sheet) && border.containsInBorder(point)) {
				view.setRolloverObject(object);
				int resizeEdge = border.hitTest(point);
				Cursor cursor = ComponentResizeTool.getResizeCursor(resizeEdge);
				if (resizeEdge == 1) {
					if (ModelHelpers.isEditable(object, sheet) && ModelHelpers.isMovable(object, sheet)) view.setCursor(cursor);
					else view.setCursor(getDefaultCursor());
				} else {
					if (ModelHelpers.isEditable(object, sheet)) view.setCursor(cursor);
					else view.setCursor(getDefaultCursor());
				}
				event.consume();
				view.removeOverlay(scrollPanel);
			}
		}
}

@Override
public void objectSelected(ISheet sheet, EditorView view, ICanvasObject object) {
	// Selection resets everything: a pending resize is committed, the cursor restored and the
	// overlay removed before the base class handles it.
	pressed = false;
	commitResize();
	view.setCursor(getDefaultCursor());
	view.removeOverlay(scrollPanel);
	super.objectSelected(sheet, view, object);
}

/**
 * Moves only the inner-rectangle sides named in resizeEdges to the mouse, clamping each so at
 * least 5 pixels remain. Example: top flag, inner rectangle spanning y 100 to 300, mouse at y 350:
 * the new top is min(350, 295) = 295, leaving height 5. The result is mapped to sheet coordinates
 * through getSpace, and the cursor is refreshed afterwards.
 */
private void resizeFrame(ISheet s, EditorView v, IFrameObject frame, SelectionBorder b, MouseEvent event) {
	Space space = getSpace();
	Point mouse = event.getPoint();
	Rectangle2D bRect = b.getInnerRectangle(), nRect = (Rectangle2D) bRect.clone();
	// edge flags: 2 top, 8 bottom, 4 left, 0x10 right
	if ((resizeEdges & 2) != 0)
		nRect.setFrameFromDiagonal(nRect.getX(), Math.min(mouse.getY(), nRect.getMaxY() - 5), nRect.getMaxX(), nRect.getMaxY());
	if ((resizeEdges & 8) != 0)
		nRect.setFrameFromDiagonal(nRect.getX(), nRect.getY(), nRect.getMaxX(), Math.max(mouse.getY(), nRect.getY() + 5));
	if ((resizeEdges & 4) != 0)
		nRect.setFrameFromDiagonal(Math.min(mouse.getX(), nRect.getMaxX() - 5), nRect.getY(), nRect.getMaxX(), nRect.getMaxY());
	if ((resizeEdges & 0x10) != 0)
		nRect.setFrameFromDiagonal(nRect.getX(), nRect.getY(), Math.max(mouse.getX(), nRect.getX() + 5), nRect.getMaxY());
	// When every moved side is already clamped the size is unchanged and the frame bounds are not
	// written.
	if (nRect.getWidth() != bRect.getWidth() || nRect.getHeight() != bRect.getHeight())
		((FrameObject) object).setFrameBounds(space.toSheetRect(nRect));
	Cursor cursor = ComponentResizeTool.getResizeCursor(resizeEdges);
	if (resizeEdges == 1) {
		if (ModelHelpers.isEditable(object, s) && ModelHelpers.isMovable(object, s)) v.setCursor(cursor);
		else v.setCursor(getDefaultCursor());
	} else {
		if (ModelHelpers.isEditable(object, s)) v.setCursor(cursor);
		else v.setCursor(getDefaultCursor());
	}
}

private SelectionBorder getBorder() {
	return ((IFrameObject) object).getBorder();
}



	/**
	 * Edge-arrow icons and a gray highlight at alpha 100, loaded once and read by ScrollEdgePanel
	 * when it paints the current zone.
	 */
	static final Icon scrollLeftIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-left.gif");
	static final Icon scrollUpLeftIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up-left.gif");
	static final Icon scrollUpIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up.gif");
	static final Icon scrollUpRightIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-up-right.gif");
	static final Icon scrollRightIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-right.gif");
	static final Icon scrollDownRightIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down-right.gif");
	static final Icon scrollDownIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down.gif");
	static final Icon scrollDownLeftIcon = SketchpadResources.getIcon("/rus/sketchpad/control/impl/canvascontrollers/scroll-down-left.gif");

	static final Color highlightColor = RenderUtils.withAlpha(Color.GRAY, 100);

/**
 * Commits only while a resize is open and then clears the flag, so calls from release, click and
 * selection in any order commit at most once; with no transaction the flag is simply cleared.
 */
protected void commitResize() {
	if (resizing) {
		if (transaction != null) transaction.commitWithDescription(SketchpadResources.formatMessage("undo.resize.single", object));
		resizing = false;
	}
}




protected String getDefaultCursor() { return defaultCursor; }
/**
 * Same class as the two proximity constants above.
 */
public int getProximityClass() { return 20; }


@Override
public void fillPopupMenu(ISheet sheet, EditorView view, MouseEvent event, JPopupMenu menu) {
	super.fillPopupMenu(sheet, view, event, menu);
}

	@Override
	public Space getSpace() {
		FrameObject frame = (FrameObject) object;
		if (frame.getOwner() != null)
			return super.getSpace();
		else
			return frame.getSpace();
	}

	/**
	 * Shifts the origin of the frame's own space by half the parent frame's height for each
	 * vertical flag and half its width for each horizontal flag, keeping the parent frame; corner
	 * zones such as 6 set two flags and move on both axes. The frame's space must be a
	 * NestedSpaceTransformer.
	 */
	public void panByDirection(int direction) {
		FrameObject frame = (FrameObject) object;
		NestedSpaceTransformer space = (NestedSpaceTransformer) frame.getSpace();
		double dx = 0, dy = 0;
		final Rectangle2D parentFrame = space.getParentFrame();
		if ((direction & 2) != 0)
			dy -= parentFrame.getHeight()/2;
		if ((direction & 0x10) != 0)
			dx -= parentFrame.getWidth()/2;
		if ((direction & 8) != 0)
			dy += parentFrame.getHeight()/2;
		if ((direction & 4) != 0)
			dx += parentFrame.getWidth()/2;
		space.update(space.getParentFrame(), space.getParentOrigin().translate(dx, dy));
	}

}
