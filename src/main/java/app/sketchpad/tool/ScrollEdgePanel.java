/*
 * Transparent overlay laid over a frame's inner rectangle. It highlights a 20-pixel strip along
 * the edge or corner under the mouse and, on click, asks the owning controller to pan in that
 * direction. zone holds the same edge flags that the controller uses for resizing. zoneAt and
 * computeZone work on a shared scratch rectangle, which updateBounds refreshes. The panel removes
 * itself from the canvas once the mouse leaves the edge strips.
 */
package app.sketchpad.tool;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.JPanel;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.view.EditorView;

class ScrollEdgePanel extends JPanel {
	/**
	 * Current zone flags, 0 for none; a change triggers a repaint.
	 */
	private int zone = 0;
	/**
	 * Scratch rectangle in panel-local coordinates, refreshed by updateBounds and shrunk in place
	 * by zoneAt.
	 */
	private transient Rectangle rect = new Rectangle();
	private EditorView canvas;
	final FrameResizeController owner;
	/**
	 * Null layout, no border and not opaque so the canvas shows through; mouse events are enabled
	 * so the process methods run without listeners.
	 */
	ScrollEdgePanel(FrameResizeController owner) {
		super(null);
		this.owner = owner;
			setBorder(null);
			setOpaque(false);
			enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		}

		/**
		 * Remembers the view that later receives removeOverlay and clears zone so no stale
		 * highlight is painted.
		 */
		public void attachCanvas(EditorView view) {
			canvas = view;
			zone = 0;
		}
		@Override
		protected void paintComponent(Graphics g) {
			updateBounds();
			Icon icon;
			double x,y;
			Area fill;
			// zone flags: 2 top, 8 bottom, 4 left, 16 right
			switch (zone) {
				case 2:
					icon = FrameResizeController.scrollUpIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y, rect.width, 20));
					x = rect.x + rect.width/2 - icon.getIconWidth()/2;
					y = rect.y + 10 - icon.getIconHeight()/2;
					break;
				case 6:
					icon = FrameResizeController.scrollUpLeftIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y, 20, rect.height));
					fill.add(new Area(new Rectangle2D.Double(rect.x, rect.y, rect.width, 20)));
					y = rect.y + 10 - icon.getIconHeight()/2;
					x = rect.x + 10 - icon.getIconWidth()/2;
					break;
				case 18:
					icon = FrameResizeController.scrollUpRightIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y, rect.width, 20));
					fill.add(new Area(new Rectangle2D.Double(rect.x + rect.width - 20, rect.y, 20, rect.height)));
					x = rect.x + rect.width - 10 - icon.getIconWidth()/2;
					y = rect.y + 10 - icon.getIconHeight()/2;
					break;
				case 8:
					icon = FrameResizeController.scrollDownIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y + rect.height - 20, rect.width, 20));
					y = rect.y + rect.height - 10 - icon.getIconHeight()/2;
					x = rect.x + rect.width/2 - icon.getIconWidth()/2;
					break;
				case 12:
					icon = FrameResizeController.scrollDownLeftIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y + rect.height - 20, rect.width, 20));
					fill.add(new Area(new Rectangle2D.Double(rect.x, rect.y, 20, rect.height)));
					x = rect.x + 10 - icon.getIconWidth()/2;
					y = rect.y + rect.height - 10 - icon.getIconHeight()/2;
					break;
				case 24:
					icon = FrameResizeController.scrollDownRightIcon;
					fill = new Area(new Rectangle2D.Double(rect.x + rect.width - 20, rect.y, 20, rect.height));
					fill.add(new Area(new Rectangle2D.Double(rect.x, rect.y + rect.height - 20, rect.width, 20)));
					x = rect.x + rect.width - 10 - icon.getIconWidth()/2;
					y = rect.y + rect.height - 10 - icon.getIconHeight()/2;
					break;
				case 16:
					icon = FrameResizeController.scrollRightIcon;
					fill = new Area(new Rectangle2D.Double(rect.x + rect.width - 20, rect.y, 20, rect.height));
					y = rect.y + rect.height/2 - icon.getIconHeight()/2;
					x = rect.x + rect.width - 10 - icon.getIconWidth()/2;
					break;
				case 4:
					icon = FrameResizeController.scrollLeftIcon;
					fill = new Area(new Rectangle2D.Double(rect.x, rect.y, 20, rect.height));
					x = rect.x + 10 - icon.getIconWidth()/2;
					y = rect.y + rect.height/2 - icon.getIconHeight()/2;
					break;
				default:
					return;
			}
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(FrameResizeController.highlightColor);
			g2.fill(fill);
			icon.paintIcon(ScrollEdgePanel.this, g, (int) x, (int) y );
		}
		@Override
		protected void processMouseMotionEvent(MouseEvent e) {
			super.processMouseMotionEvent(e);
			updateBounds();
			if (zoneAt(e.getPoint()) <= 0) canvas.removeOverlay(ScrollEdgePanel.this);
		}

		@Override
		protected void processMouseEvent(MouseEvent e) {
			super.processMouseEvent(e);
			if (e.getID() == MouseEvent.MOUSE_CLICKED && zone > 0) {
				owner.panByDirection(zone);
			}
		}
		/**
		 * Copies the panel size with origin 0,0 so rect matches the coordinates of the panel's own
		 * events and painting.
		 */
		private void updateBounds() {
			getBounds(rect);
			rect.x = 0;
			rect.y = 0;
		}
		/**
		 * Returns 0 for points outside rect; otherwise shrinks rect by inflating it by -20 and, if
		 * p lies outside the shrunk rectangle, computes the zone and stores and repaints on
		 * change. Central points return 0 and leave zone as it was.
		 */
		public int zoneAt(Point2D p) {
			if (rect.contains(p)) {
				GeometryUtils.inflateInPlace(rect, -20);
				if (!rect.contains(p)) {
					int newZone = computeZone(p.getX(), p.getY());
					if (newZone != zone) {
						zone = newZone;
						repaint();
					}
					return newZone;
				}
			}
			return 0;
		}
	/**
	 * Tests corners and edges against the shrunk rect in a fixed order, and the first match wins.
	 * Example: with rect spanning x 20 to 180 and y 20 to 80, point (10, 50) fails the top and
	 * right tests and falls to case 4, left.
	 */
	private int computeZone(double x, double y) {
		int newZone;
			if (x <= rect.getMinX() && y <= rect.getMinY()) newZone = 6;
			else if (x <= rect.getMaxX() && y <= rect.getMinY()) newZone = 2;
			else if (x >= rect.getMaxX() && y <= rect.getMinY()) newZone = 18;
			else if (x >= rect.getMaxX() && y <= rect.getMaxY()) newZone = 16;
			else if (x >= rect.getMaxX() && y >= rect.getMaxY()) newZone = 24;
			else if (x <= rect.getMinX() && y >= rect.getMaxY()) newZone = 12;
			else if (x <= rect.getMaxX() && y >= rect.getMaxY()) newZone = 8;
			else if (x <= rect.getMinX() && y <= rect.getMaxY()) newZone = 4;
			else newZone = 0;
		return newZone;
	}
	}
