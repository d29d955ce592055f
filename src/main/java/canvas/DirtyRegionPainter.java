/*
 * Turns object changes and invalidated rectangles into batched, synchronous repaints of a Swing
 * canvas. Change notifications add objects to a dirty set or grow a dirty rectangle, then post a
 * single RepaintTask to the event thread. repaint marks dependents dirty and compares each dirty
 * object's fresh PaintBounds with the last recorded one. It then paints only the union of the old
 * and new areas, clipped to the canvas. During that paint the canvas calls clearRepaintPending,
 * which re-records bounds for every object and empties the dirty state. The change methods and
 * repaint do nothing until attach supplies a canvas, and detach drops all recorded state.
 */
package canvas;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.collections.iterators.IteratorChain;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.EditorView;

public class DirtyRegionPainter implements RepaintTarget {

    static final Log log = LogFactory.getLog(DirtyRegionPainter.class);

    /**
     * Last PaintBounds recorded for each canvas object, used as the "previous" side when working
     * out which area a change uncovers or covers. repaint and clearRepaintPending fill it, and
     * detach empties it.
     */
    private final Map paintInfos = new HashMap();
    /**
     * Objects changed since the last repaint. Being a HashSet, repeated notifications for one
     * object collapse into one entry.
     */
    private final Collection dirtyObjects = new HashSet();
    private final ISheet sheet;
    private final EditorView view;

    private JComponent canvas;

    /**
     * Accumulated area to repaint, in canvas pixels. The zero-sized frame means nothing is
     * pending.
     */
    private final Rectangle2D dirtyRegion = new Rectangle2D.Double(0, 0, 0, 0);
    /**
     * Set once a RepaintTask has been posted, so requests made before it runs do not post another.
     * Cleared when repaint finishes and on detach.
     */
    private boolean repaintQueued = false;
    /**
     * True only while repaint is scanning and painting. It is what lets clearRepaintPending act,
     * and it makes onObjectChanged and detach throw.
     */
    private boolean repaintInProgress = false;
    /**
     * The same task instance is posted every time.
     */
    private final transient Runnable repaintTask = new RepaintTask(this);

    /**
     * Runs on the event thread through RepaintTask and holds this lock for the whole pass. It
     * grows dirtyRegion from the dirty objects, paints that area synchronously and relies on the
     * canvas's paint calling clearRepaintPending. The later clearRepaintPending call handles
     * passes where nothing was painted. repaintQueued is reset in finally, so an exception cannot
     * block later scheduling.
     */
    final synchronized void repaint() {
        log.debug("repaint started");
        try {
            if (isAttached()) {
                // validating may change other objects (a locus moves its driver while sampling), so it comes before painting
                propagateDirty();
                // Set before the scan so that clearRepaintPending really clears, whether the
                // canvas calls it during paintImmediately or it is called below.
                repaintInProgress = true;
                try {

                    for (ICanvasObject object : (Collection<ICanvasObject>) dirtyObjects) {
                        // New bounds for the object's current state, compared with those recorded
                        // at the last repaint.
                        PaintBounds current = PaintBounds.compute(object, sheet, view);
                        final PaintBounds previous = getPaintInfo(object);
                        // If either side is unknown, the changed area cannot be worked out, so the
                        // whole canvas is invalidated and the scan stops. The remaining objects
                        // are re-recorded by clearRepaintPending anyway.
                        if (previous == null || previous.getStatus() == PaintStatus.UNKNOWN || current.getStatus() == PaintStatus.UNKNOWN) {
                            log.warn("No repaint info:" + object);
                            dirtyRegion.setFrame(0, 0, canvas.getWidth(), canvas.getHeight());
                            break;
                        }

                        // Status pairs work like this. Painted to not painted adds the old area so
                        // it is erased, and not painted to painted adds the new area. Painted to
                        // painted adds both areas, to cover a move or reshape. Not painted on both
                        // sides adds nothing. For example, a move from (10,10,20,20) to
                        // (40,10,20,20) adds both rectangles, which together span x 10..60.
                        if (previous.getStatus() == PaintStatus.PAINTED && current.getStatus() == PaintStatus.NOT_PAINTED) {
                            GeometryUtils.union(previous.getBoundingRect2D(), dirtyRegion, dirtyRegion);
                        } else if (previous.getStatus() == PaintStatus.NOT_PAINTED && current.getStatus() == PaintStatus.PAINTED) {
                            GeometryUtils.union(current.getBoundingRect2D(), dirtyRegion, dirtyRegion);
                        } else if (previous.getStatus() == PaintStatus.PAINTED && current.getStatus() == PaintStatus.PAINTED) {
                            GeometryUtils.union(current.getBoundingRect2D(), dirtyRegion, dirtyRegion);
                            GeometryUtils.union(previous.getBoundingRect2D(), dirtyRegion, dirtyRegion);
                        }
                        // Recorded even when nothing changed, so the next repaint compares against
                        // this state.
                        paintInfos.put(object, current);
                    }

                    // Clips to the canvas and rounds outward to whole pixels. For example, a dirty
                    // area (-5.5,10,30,20) on a 100x100 canvas intersects to (0,10,24.5,20), and
                    // getBounds gives (0,10,25,20). No overlap gives an empty rectangle, and
                    // nothing is painted.
                    final Rectangle bounds = dirtyRegion.createIntersection(new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()))
                            .getBounds();
                    log.debug(Diagnostics.formatRectangle(bounds));
                    if (!bounds.isEmpty()) {
                        // Paints synchronously on this thread, so SheetCanvas.paint runs while
                        // this lock is held and repaintInProgress is true.
                        canvas.paintImmediately(bounds);
                    }
                    // Reached with state still pending when the clipped bounds were empty or the
                    // paint did not clear it.
                    if (!dirtyObjects.isEmpty() || !dirtyRegion.isEmpty()) {
                        clearRepaintPending();
                    }
                } finally {
                    repaintInProgress = false;
                }
            }
            // With assertions enabled, checks that this pass, or an earlier detach, left no dirty
            // objects behind.
            assert dirtyObjects.isEmpty() : "Dirty objects was not cleared:" + dirtyObjects.size();
        } finally {
            repaintQueued = false;
        }
        log.debug("repaint finished");
    }

    private PaintBounds getPaintInfo(ICanvasObject object) {
        return (PaintBounds) paintInfos.get(object);
    }

    public DirtyRegionPainter(ISheet sheet, EditorView view) {
        this.sheet = sheet;
        this.view = view;
    }

    /**
     * Stores the canvas and requests a full-canvas repaint, so the first paint records bounds for
     * every object. A zero-sized canvas gives an empty region, and nothing is queued.
     */
    public synchronized void attach(JComponent canvas) {
        this.canvas = canvas;
        requestRepaint();
    }

    /**
     * Invalidates the canvas's whole current size. Ignored while detached.
     */
    public synchronized void requestRepaint() {
        if (isAttached()) {
            onBoundsChanged(new Rectangle2D.Double(0, 0, canvas.getWidth(), canvas.getHeight()));
        }
    }

    /**
     * Adds a rectangle in canvas pixels to the pending area. If the region already contains it,
     * nothing more is needed. Rectangle2D.contains is false when either rectangle is empty, so
     * those cases fall through.
     */
    public synchronized void onBoundsChanged(Rectangle2D bounds) {
        if (!isAttached()) {
            return;
        }
        if (this.dirtyRegion.contains(bounds)) {
            return;
        }
        // A union with the empty (0,0,0,0) placeholder would pull in the origin. Adding
        // (50,50,10,10) would give (0,0,60,60) instead of (50,50,10,10), so the first rectangle
        // replaces the frame outright.
        if (this.dirtyRegion.isEmpty()) {
            this.dirtyRegion.setFrame(bounds);
        } else {
            Rectangle2D.union(dirtyRegion, bounds, dirtyRegion);
        }
        // An empty first rectangle leaves the region empty, and nothing is scheduled.
        if (!dirtyRegion.isEmpty()) {
            scheduleRepaint();
        }

    }

    /**
     * Posts at most one RepaintTask until repaint runs. Calls from other threads are logged but
     * still queued, and the task itself runs on the event thread.
     */
    private void scheduleRepaint() {
        if (!repaintQueued) {
            if (!SwingUtilities.isEventDispatchThread()) {
                log.warn("Repaint shouldn't be called from outside of EDT:" + Thread.currentThread());
            }
            SwingUtilities.invokeLater(repaintTask);
            repaintQueued = true;
            log.debug("repaint queued");
        }
    }

    /**
     * Throws if called during a repaint. Drops recorded bounds, dirty objects and the pending
     * area. It also resets repaintQueued, so a later attach can post a new task. A task still
     * queued from before finds no canvas and only resets the flag.
     */
    public synchronized void detach() {
        checkNotPainting();
        canvas = null;
        paintInfos.clear();
        dirtyObjects.clear();
        repaintQueued = false;
        this.dirtyRegion.setFrame(0, 0, 0, 0);
    }

    /**
     * Marks an object for the next repaint. An already-dirty object returns before the in-progress
     * check, so re-marking it during a repaint is tolerated. A new object during a repaint throws
     * IllegalStateException.
     */
    public synchronized void onObjectChanged(ICanvasObject object) {
        if (!isAttached()) {
            return;
        }
        if (dirtyObjects.contains(object)) {
            return;
        }
        checkNotPainting();
        dirtyObjects.add(object);
        scheduleRepaint();
    }

    /**
     * Makes one pass over the root frame's descendants. A valid object with recorded bounds
     * becomes dirty when any of its smart dependencies or recorded visual dependencies is already
     * dirty. Matches are checked only against dirtyObjects and added after the loop, so marking
     * does not chain. With A dirty, B depending on A and C depending on B, only B is added.
     */
    private void propagateDirty() {
        //propagate dirty to smart listeners
        Set toMark = new HashSet();
        for (Object object : ModelHelpers.descendants(sheet.getRootFrame())) {
            ICanvasObject afterObject = (ICanvasObject) object;
            // Invalid objects, and objects whose bounds were never recorded, are not pulled in
            // here.
            if (!afterObject.isValid()) {
                continue;
            }
            final PaintBounds paintInfo = getPaintInfo(afterObject);
            if (null == paintInfo) {
                continue;
            }
            Collection dependencies = getSmartDependencies(afterObject);
            Collection visualDependencies = paintInfo.getVisualDependencies();
            final IteratorChain iterator = new IteratorChain(dependencies.iterator(), visualDependencies.iterator());
            while (iterator.hasNext()) {
                ICanvasObject interested = (ICanvasObject) iterator.next();
                if (dirtyObjects.contains(interested)) {
                    toMark.add(afterObject);
                    // One dirty dependency is enough, so the rest are not examined.
                    break;
                }
            }
        }
        dirtyObjects.addAll(toMark);
    }

    /**
     * Collects the ICanvasObjects impersonated by the object's SMART dependency trackers. Trackers
     * impersonating anything else are skipped, so the result can be shorter than the tracker
     * collection.
     */
    static Collection getSmartDependencies(ICanvasObject object) {
        final Collection smart = object.getDependencyTracker().getLeaves2(DependencyType.SMART);
        Collection result = new ArrayList(smart.size());
        for (Object aSmart : smart) {
            DependencyTracker tracker = (DependencyTracker) aSmart;
            DependencyListener impersonatedObject = tracker.getImpersonatedObject();
            if (impersonatedObject instanceof ICanvasObject) {
                result.add((ICanvasObject)impersonatedObject);
            }
        }
        return result;
    }

    /**
     * Re-records bounds for every descendant of the root frame and for the root frame itself, then
     * empties the dirty area and the dirty set. It acts only while repaint is in progress, so
     * paints that Swing starts on its own leave pending state alone. Existing entries are passed
     * to computeInto, and objects not yet recorded get a fresh compute.
     */
    public void clearRepaintPending() {
        if (repaintInProgress) {
            for (Object object : ModelHelpers.descendants(sheet.getRootFrame())) {
                ICanvasObject canvasObject = (ICanvasObject) object;
                PaintBounds paintInfo = getPaintInfo(canvasObject);
                final PaintBounds newInfo;
                if (paintInfo != null) {
                    newInfo = PaintBounds.computeInto(canvasObject, sheet, view, paintInfo);
                } else {
                    newInfo = PaintBounds.compute(canvasObject, sheet, view);
                }
                paintInfos.put(canvasObject, newInfo);
            }
            {
                final IFrameObject rootFrame = sheet.getRootFrame();
                PaintBounds paintInfo = getPaintInfo(rootFrame);
                final PaintBounds newInfo;
                if (paintInfo != null) {
                    newInfo = PaintBounds.computeInto(rootFrame, sheet, view, paintInfo);
                } else {
                    newInfo = PaintBounds.compute(rootFrame, sheet, view);
                }
                paintInfos.put(rootFrame, newInfo);
            }
            dirtyRegion.setFrame(0, 0, 0, 0);
            dirtyObjects.clear();
        }
    }

    public boolean isAttached() {
        return canvas != null;
    }


    /**
     * Stops the dirty state from changing while repaint is working through it.
     */
    private void checkNotPainting() {
        if (repaintInProgress) {
            throw new IllegalStateException("Can't modify dirty regions during repaint in progress");
        }
    }

}
