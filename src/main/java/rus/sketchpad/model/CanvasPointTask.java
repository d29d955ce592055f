/*
 * Wraps a request to centre an editor view on a point as a Runnable, so the call can be handed off
 * and run later.
 */
package rus.sketchpad.model;

import java.awt.geom.Point2D;

import rus.sketchpad.view.EditorView;

class CanvasPointTask implements Runnable {
	final EditorView canvas;
	final Point2D point;

	CanvasPointTask(final EditorView canvas, final Point2D point) {
		this.canvas = canvas;
		this.point = point;
	}

	public void run() {
		this.canvas.centerOn(point);
	}
}
