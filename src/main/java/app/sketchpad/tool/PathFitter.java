/*
 * Collects points into batches and passes each batch to a subclass's emit when it is flushed. A
 * point that lies within tolerance of the last kept point is held back in pendingPoint until it is
 * replaced or flushed. lineTo must come before moveTo; build flushes the last batch and returns
 * the shared GeneralPath.
 */
package app.sketchpad.tool;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class PathFitter implements PathBuilder {

    private static final Log log = LogFactory.getLog(PathFitter.class);

    protected final GeneralPath path;
    protected final Stack pending;
    protected transient Point2D lastPoint;
    protected transient Point2D pendingPoint;
    protected final double tolerance;
    private boolean debug = false;

    public PathFitter(double tolerance, GeneralPath path) {
        this.pending = new Stack();
        this.tolerance = tolerance;
        this.path = path;
    }

    public void lineTo(Point2D pt) {
        // Flushes the previous batch first, so each call to lineTo begins a new batch.
        flush();
        lastPoint = pt;
    }

    public void moveTo(Point2D pt) {
        // Moves the point given to lineTo onto the stack; without one, the stack must already hold
        // points.
        if (lastPoint != null) {
            pending.push(lastPoint);
            lastPoint = null;
        } else {
            if (pending.empty()) {
                throw new IllegalStateException("moveTo should be called before lineTo");
            }
        }
        // points closer than the tolerance to the last kept one are held back
        if (((Point2D) pending.peek()).distance(pt) > tolerance) {
            pending.push(pt);
            pendingPoint = null;
        } else {
            pendingPoint = pt;
        }
    }

    public void flush() {
        // The held-back point is pushed last so that the batch ends at the latest point; the stack
        // is cleared after emit, so any reference emit keeps will see it empty.
        if (pendingPoint != null) {
            pending.push(pendingPoint);
            pendingPoint = null;
        }
        if (!pending.empty()) {
            emit(pending);
            pending.clear();
        }
    }

    protected abstract void emit(List stack);

    public GeneralPath build() {
        flush();
        return path;
    }
}
