/*
 * Draws and hit-tests a filled area under a locus curve. It builds a java.awt.geom.Area from the
 * curve's nodes between the object's start and end parameters, then clips it to the space frame
 * and a baseline. That one shape is used for painting, bounds, rectangle tests and point tests.
 * The area is cached in cachedArea and cleared on any object state change or space move, resize or
 * transform; state events are registered in the constructor and space events in reset. Arrow keys
 * change the parameter range through SetValueCommands in an undo transaction, which is committed
 * on key release or when an object is selected.
 */
package app.sketchpad.tool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.RenderUtils;
import app.sketchpad.commands.SetValueCommand;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.SpaceListener;
import rus.sketchpad.view.styles.FilledStyle;
import locus.Locus;
import locus.NodeView;
import locus2.FilledLocusArea;
import locus2.FilledLocusAreaType;
import locus2.FilledLocusGlue;
import locus2.LocusObject;

public class LocusController extends BaseComponentController implements
		IObjectStateListener, ObjectRenderer, SpaceListener {
	private static final Log log = LogFactory.getLog(LocusController.class);

	/**
	 * Represents impenetrable surface where distance can only be 0 or
	 * infinite.
	 */
	public static final ProximityDistance FAR_PROXIMITY = new ProximityDistance(Double.MAX_VALUE, 3);
	/**
	 * Represents impenetrable surface where distance can only be 0 or
	 * infinite.
	 */
	public static final ProximityDistance NEAR_PROXIMITY = new ProximityDistance(0, 3);

	// transient members
	private transient Area cachedArea = null;

	/**
	 * Registers for state changes so that edits to the object clear the cached area.
	 */
	public LocusController(FilledLocusAreaType factory, FilledLocusArea object) {
		super(factory, object);
		object.addStateChangeListener(this);
	}

	// BaseComponentController methods
	@Override
	public boolean containsRectangle(ISheet sheet, EditorView view, Rectangle r) {
		// Overlap with r is enough for a true result; r does not have to be fully inside the area.
		Space space = ((FilledLocusArea) object).getOwner().getSpace();
		Area area = buildArea((FilledLocusArea) object, space);
		return area.intersects(r);
	}

	@Override
	public ProximityDistance hitTest(ISheet sheet, EditorView view, Point p) {
		FilledLocusArea area = (FilledLocusArea) object;
		Space space = area.getOwner().getSpace();
		Area geomArea = buildArea(area, space);
		// The result is all-or-nothing: zero distance inside the area and maximum distance
		// outside, both in class 3.
		return geomArea.contains(p) ? NEAR_PROXIMITY : FAR_PROXIMITY;
	}

	public int getProximityClass() {
		return 3;
	}

	@Override
	public void keyPressed(ISheet sheet, CanvasView view, KeyEvent e) {
		super.keyPressed(sheet, view, e);
		int dx = 0;
		int dy = 0;
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
			dx = -1;
			break;
		case KeyEvent.VK_RIGHT:
			dx = 1;
			break;
		case KeyEvent.VK_UP:
			dy = 1;
			break;
		case KeyEvent.VK_DOWN:
			dy = -1;
			break;
		}
		if (dx != 0 || dy != 0) {
			// Horizontal keys shift both ends by the local width, which moves the range; vertical
			// keys move the ends apart or together by the local height. For example, a height of
			// 0.5 turns start 2 and end 5 into 1.5 and 5.5.
			ModelPoint d = getSpace().sizeToLocal(dx, dy);
			double hr = d.height;
			double hl = d.width;
			double begin = ((FilledLocusArea) object).getStartParam() + hl - hr;
			double end = ((FilledLocusArea) object).getEndParam() + hl + hr;
			// A change that would leave the range empty or inverted is dropped, but the key event
			// is still consumed.
			if (begin < end) {
				transaction.addCommand(new SetValueCommand(object, "startParam", Double.valueOf(begin)));
				transaction.addCommand(new SetValueCommand(object, "endParam", Double.valueOf(end)));
			}
			e.consume();
		}
	}

	@Override
	public void keyReleased(ISheet sheet, CanvasView canvas, KeyEvent e) {
		super.keyReleased(sheet, canvas, e);
		switch (e.getKeyCode()) {
		case KeyEvent.VK_LEFT:
		case KeyEvent.VK_UP:
		case KeyEvent.VK_RIGHT:
		case KeyEvent.VK_DOWN:
			// Commits the commands queued by keyPressed as one undo step described for this
			// object.
			transaction.commitWithDescription(SketchpadResources
					.formatMessage("undo.set-properties.description.single",
							object));
			e.consume();
		}
	}

	@Override
	public void objectSelected(ISheet sheet, EditorView editor, ICanvasObject o) {
		// Commits pending key edits before the selection changes, so they are not left in the open
		// transaction.
		transaction.commit();
		super.objectSelected(sheet, editor, o);
	}

	public void paintObject(ISheet sheet, ICanvasObject o, Graphics2D g,
			ObjectColors colors, CanvasView view) {
		// Selected objects get a hatch of the faded pen colour and the state pattern colour;
		// unselected objects, and all objects in tracing mode, get a solid faded-pen fill.
		FilledStyle style = (FilledStyle) ((FilledLocusArea) object)
				.getStyle();
		Color pen = colors.getFadedColor(style.getColor());
		Color pat = colors.getStateColor(style.getPatternColor());
		Space space = o.getOwner().getSpace();
		Area area = buildArea((FilledLocusArea) object,
				space);

		if (colors.isSelected() && !colors.isTracing()) {
			// hatched fill for the selected object
			Paint p = RenderUtils.createHatchPaint(o, pen, pat);
			g.setPaint(p);
			g.fill(area);
		} else {
			// paint object in unselected state
			g.setColor(pen);
			g.fill(area);
		}
	}

	/**
	 * Builds the area once and reuses it until invalidate clears it; s is read only during a
	 * rebuild, so passing a different space while the area is cached has no effect.
	 */
	private Area buildArea(FilledLocusArea o, Space s) {
		if (cachedArea == null) {
			LocusObject lo = ((FilledLocusGlue) o.getGlue()).getLocus();
			boolean fillDown = ((FilledLocusArea) object).isFillDown();
			double baseLine = ((FilledLocusArea) object).getBaseLine();
			boolean useFrame = ((FilledLocusArea) object)
					.isUseFrameBaseline();
			cachedArea = newArea(lo.getCurve(), s, o
					.getStartParam(), o.getEndParam(), fillDown, useFrame,
					baseLine);
			// clip area by the frame whose horizontal axis is between limits
			Rectangle2D frame = s.getFrame();
			// View positions of the range ends; only their x values are used, to clip
			// horizontally.
			Point2D begin = s.coordsToPoint(((FilledLocusArea) object)
					.getStartParam(), 0.0);
			Point2D end = s.coordsToPoint(((FilledLocusArea) object)
					.getEndParam(), 0.0);
			Rectangle2D rect = s.toViewRect(frame);
			double bl = s.coordsToPoint(0, baseLine).getY();
			// With the frame baseline only x is clipped. Otherwise fillDown keeps the band from
			// the baseline to the frame's max y, and the other case keeps the band from the
			// frame's min y to the baseline.
			if (useFrame) {
				rect.setFrameFromDiagonal(Math.max(rect.getMinX(), begin
						.getX()), rect.getMinY(), Math.min(rect.getMaxX(), end
						.getX()), rect.getMaxY());
			} else {
				if (fillDown) {
					rect.setFrameFromDiagonal(
							Math.max(rect.getMinX(), begin.getX()),
							Math.max(rect.getMinY(), bl), Math.min(rect
									.getMaxX(), end.getX()), rect.getMaxY());
				} else {
					rect.setFrameFromDiagonal(
							Math.max(rect.getMinX(), begin.getX()),
							rect.getMinY(), Math.min(rect.getMaxX(), end
									.getX()), Math.min(rect.getMaxY(), bl));
				}
			}
			// The intersection trims whatever the node paths extend past the range ends or the
			// baseline.
			cachedArea.intersect(new Area(rect));
		}
		return cachedArea;
	}

	private static GeneralPath newPath(int sz) {
		return new GeneralPath(GeneralPath.WIND_EVEN_ODD, sz);
	}

	/**
	 * Walks the nodes from the head through getPrevious and builds one closed path for each run of
	 * non-empty nodes. A run opens with a vertical edge from fb up to the first point, follows the
	 * node points, drops back to fb below its last point, and is then added to the result.
	 */
	private static Area newArea(Locus lo, Space s, double startParam,
			double endParam, boolean fillDown, boolean useFrame, double base) {
		log.info("locus-area:createArea");
		Area result = new Area();
		int sz = lo.size();
		GeneralPath gp = null;
		Rectangle2D frame = s.toViewRect(s.getFrame());
		float fb;
		// fb is the y that fill edges drop to: with useFrame it is the frame's min y when fillDown
		// is set and its max y otherwise; without useFrame it is the view y of base.
		if (useFrame) {
			fb = (float) (fillDown ? frame.getMinY() : frame.getMaxY());
		} else {
			fb = (float) s.coordsToPoint(0, base).getY();
		}
		Point2D prev = null;
		for (NodeView n = lo.getHead(); n != null; n = n.getPrevious()) {
			if (!n.isEmpty()) {
				Point2D current = s.vectorToPoint(n.getPoint());
				RenderUtils.clampToSheet(current);
				NodeView nx = n.getNext();
				// A fresh path starts when none is open or when this node's next neighbour is
				// missing or empty.
				if (nx == null || nx.isEmpty() || gp == null) {
					gp = newPath(sz);
					gp.moveTo(
							(float) current.getX(),
							fb
							);
					gp.lineTo(
							(float) current.getX(),
							(float) current.getY()
							);
				} else if (!isInside(nx, startParam, endParam)) {
					// next node lies outside the range: connect only when
					// its outbound status differs from the current node's
					if (n.getOutboundStatus() != nx.getOutboundStatus()) {
						gp.lineTo((float) prev.getX(), (float) prev.getY());
						gp.lineTo((float) current.getX(), (float) current
								.getY());
					}
				} else {
					// next node lies inside the range, so just line to the current one
					gp.lineTo((float) current.getX(), (float) current.getY());
				}
				prev = current;
			} else if (prev != null) {
				gp.lineTo((float) prev.getX(), (float) prev.getY());
				gp.lineTo((float) prev.getX(), (float) fb);
				gp.closePath();
				result.add(new Area(gp));
				gp = null;
				prev = null;
			}
		}
		// Closes the last run when the walk ends on a non-empty node.
		if (prev != null) {
			gp.lineTo((float) prev.getX(), (float) prev.getY());
			gp.lineTo((float) prev.getX(), (float) fb);
			gp.closePath();
			result.add(new Area(gp));
			gp = null;
		}
		return result;
	}

	/**
	 * Combines the outbound status with bit 0x8 when x is right of the range and bit 0x4 when x is
	 * left of it. For example, status 0, x 7 and range 2..5 give 8.
	 */
	private static int regionCode(NodeView n, double left, double right) {
		int rc = n.getOutboundStatus();
		Vector2D v = n.getPoint();
		if (v.x > right) {
			rc |= 0x8;
		} else if (v.x < left) {
			rc |= 0x4;
		}
		return rc;
	}

	private static boolean isInside(NodeView n, double left, double right) {
		// A node with any outbound status counts as outside, even when its x lies within the
		// range.
		return regionCode(n, left, right) == 0;
	}

	public Rectangle2D getBounds(ICanvasObject o, ISheet sheet,
			CanvasView view) {
		Space s = o.getOwner().getSpace();
		// The bounds come from the cached area, so they go stale and refresh together with
		// painting.
		Area area = buildArea(((FilledLocusArea) o), s);
		return area.getBounds2D();
	}

	// setup methods
	@Override
	public void reset() {
		// Registers as a space listener and drops the cached area, so the next build uses the
		// current geometry.
		super.reset();
		((FilledLocusArea) object).getOwner().addSpaceListener(this);
		cachedArea = null;
	}

	@Override
	public void detach() {
		super.detach();
		((FilledLocusArea) object).getOwner().removeSpaceListener(this);
	}

	/**
	 * Clearing the cache is the only invalidation step; each listener callback below except
	 * objectUidChanging routes here, and the next paint, hit test or bounds query rebuilds the
	 * area.
	 */
	private void invalidate() {
		cachedArea = null;
	}

	public void objectUidChanged(ICanvasObject o, String newUid, String oldUid) {
		invalidate();
	}

	/**
	 * Never vetoes a uid change.
	 */
	public void objectUidChanging(ICanvasObject o, String newUid, String oldUid)
			throws PropertyVetoException {
	}

	public void hierarchyChanged(ICanvasObject o) {
		invalidate();
	}

	public void objectChanged(ICanvasObject o) {
		invalidate();
	}

	public void objectChanged(ICanvasObject o, Object prop) {
		invalidate();
	}

	public void spaceMoved() {
		invalidate();
	}

	public void spaceResized() {
		invalidate();
	}

	public void transformationChanged() {
		invalidate();
	}
}
