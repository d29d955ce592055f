/*
 * Computes and paints the frame drawn around a selected sized component: a band HANDLE_SIZE wide
 * just outside the component bounds, with eight square handles at the corners and edge midpoints.
 * layout computes all geometry once after each invalidate and caches it. Every paint and query
 * call then reads that cache, and each throws IllegalStateException if invalidate was called with
 * no layout after it. hitTest turns a point into a handle code, 1 for the plain band, or 0.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.GeometryUtils;

public class DefaultSelectionBorder implements SelectionBorder {
	/**
	 * Light grey with alpha 100 of 255, so the band fill stays translucent over what lies beneath.
	 */
	private static final Color BORDER_COLOR = new Color(200, 200, 200, 100);

	/**
	 * Side of each square handle and also the width of the band around the component.
	 */
	private static final double HANDLE_SIZE = 6;

	/**
	 * Starts true, so every query and paint fails until the first layout.
	 */
	private boolean dirty = true;

	private final Rectangle2D innerRectangle = new Rectangle2D.Double(0, 0, 0, 0);
	private final Rectangle2D outerRectangle = new Rectangle2D.Double(0, 0, 0, 0);

	private Area fullBorderArea = null;

	private final Rectangle2D topLeftHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D topRightHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D bottomLeftHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D bottomRightHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);

	private final Rectangle2D topCenterHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D rightCenterHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D bottomCenterHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);
	private final Rectangle2D leftCenterHandle = new Rectangle2D.Double(0, 0, HANDLE_SIZE, HANDLE_SIZE);

	@Override
	public void invalidate() {
		dirty = true;
	}

	@Override
	public void layout(SizedComponent sizedComponent, Point2D position) {
		if (!dirty)
			return;

		Dimension size = sizedComponent.getSize();

		double x = position.getX();
		double y = position.getY();

		innerRectangle.setFrame(x, y, size.width, size.height);
		// Grows the inner frame by one handle size on every side, e.g. a component at (10,20) of
		// size 100x50 gives an outer frame at (4,14) of size 112x62.
		outerRectangle.setFrame(x - HANDLE_SIZE, y - HANDLE_SIZE, size.width + 2 * HANDLE_SIZE, size.height + 2
				* HANDLE_SIZE);

		// The band is the outer area minus the inner one, so containsInBorder is false for points
		// over the component itself.
		Area fullBorderArea = new Area(outerRectangle);
		fullBorderArea.subtract(new Area(innerRectangle));

		this.fullBorderArea = fullBorderArea;

		GeometryUtils.setPosition(topLeftHandle, outerRectangle.getMinX(), outerRectangle.getMinY());
		// Corner handles fill the band's corners exactly: with the example above, top-right spans
		// x 110..116 and y 14..20.
		GeometryUtils.setPosition(topRightHandle, innerRectangle.getMaxX(), outerRectangle.getMinY());
		GeometryUtils.setPosition(bottomRightHandle, innerRectangle.getMaxX(), innerRectangle.getMaxY());
		GeometryUtils.setPosition(bottomLeftHandle, outerRectangle.getMinX(), innerRectangle.getMaxY());

		// Midpoint handles are shifted back by half their size to centre them, e.g. inner centre x
		// 60 gives a top handle spanning x 57..63.
		GeometryUtils.setPosition(topCenterHandle, innerRectangle.getCenterX() - HANDLE_SIZE / 2, outerRectangle
				.getMinY());
		GeometryUtils.setPosition(rightCenterHandle, innerRectangle.getMaxX(), innerRectangle.getCenterY()
				- HANDLE_SIZE / 2);
		GeometryUtils.setPosition(bottomCenterHandle, innerRectangle.getCenterX() - HANDLE_SIZE / 2, innerRectangle
				.getMaxY());
		GeometryUtils.setPosition(leftCenterHandle, outerRectangle.getMinX(), innerRectangle.getCenterY()
				- HANDLE_SIZE / 2);

		dirty = false;
	}

	@Override
	public void paint(Graphics2D g, Color color) {
		checkSynced();

		g.setPaint(BORDER_COLOR);
		g.fill(getFullBorder());
		// The outline and the handles use the caller's colour, while the band keeps the fixed
		// translucent fill.
		g.setColor(color);
		g.draw(outerRectangle);

		g.fill(topCenterHandle);
		g.fill(topRightHandle);
		g.fill(rightCenterHandle);
		g.fill(bottomRightHandle);
		g.fill(bottomCenterHandle);
		g.fill(bottomLeftHandle);
		g.fill(leftCenterHandle);
		g.fill(topLeftHandle);
	}

	@Override
	public boolean intersects(Rectangle2D selectionRect) {
		checkSynced();
		return outerRectangle.intersects(selectionRect);
	}

	@Override
	public boolean contains(Point2D point) {
		checkSynced();
		return outerRectangle.contains(point);
	}

	@Override
	public boolean containsInner(Point2D point) {
		checkSynced();
		return innerRectangle.contains(point);
	}

	@Override
	public boolean containsInBorder(Point2D point) {
		checkSynced();
		return fullBorderArea.contains(point);
	}

	@Override
	public int hitTest(Point2D point) {
		checkSynced();

		// Handles lie inside the band, so they are tested before it. Edge codes are top 2, left 4,
		// bottom 8, right 16, and each corner is the sum of its two edges (top-left 6, bottom-left
		// 12, bottom-right 24, top-right 18).
		if (topCenterHandle.contains(point))
			return 2;

		if (topLeftHandle.contains(point))
			return 6;

		if (leftCenterHandle.contains(point))
			return 4;

		if (bottomLeftHandle.contains(point))
			return 12;

		if (bottomCenterHandle.contains(point))
			return 8;

		if (bottomRightHandle.contains(point))
			return 24;

		if (rightCenterHandle.contains(point))
			return 16;

		if (topRightHandle.contains(point))
			return 18;

		if (containsInBorder(point))
			return 1;

		return 0;
	}

	@Override
	public Shape getFullBorder() {
		checkSynced();
		// Returns the cached Area, which layout replaces with a new instance rather than changing
		// it.
		return fullBorderArea;
	}

	@Override
	public Rectangle2D getInnerRectangle() {
		checkSynced();
		// Returns the live field, which the next layout overwrites in place.
		return innerRectangle;
	}

	private void checkSynced() {
		if (dirty)
			throw new IllegalStateException("Border should be sync'ed first");
	}
}
