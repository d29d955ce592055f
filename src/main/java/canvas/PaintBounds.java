/*
 * Works out whether a canvas object will be painted and, if it will, its bounding rectangle and
 * the objects its painting depends on, all held in a mutable result holder. compute builds a new
 * holder that starts as UNKNOWN. computeInto overwrites a holder the caller passes in and returns
 * that same instance, so one holder can be reused across calls. The checks run in order:
 * attachment, validity and visibility first, then the bounds from the object's style factory.
 */
package canvas;

import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Collections;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditorView;

public final class PaintBounds {
    private PaintStatus status;
    private Rectangle2D boundingRect;
    private Collection visualDependencies = Collections.EMPTY_LIST;

    private PaintBounds(PaintStatus status) {
        this.status = status;
        this.boundingRect = null;
    }

    private PaintBounds update(PaintStatus status, Rectangle2D boundingRect2D, Collection visualDependencies) {
        this.status = status;
        this.boundingRect = boundingRect2D;
        this.visualDependencies = visualDependencies;
        return this;
    }

    private PaintBounds reset(PaintStatus status) {
        this.status = status;
        this.boundingRect = null;
        return this;
    }

    public PaintStatus getStatus() {
        return status;
    }

    public Rectangle2D getBoundingRect2D() {
        return boundingRect;
    }

    public Collection getVisualDependencies() {
        return visualDependencies;
    }

    public static PaintBounds compute(ICanvasObject ob, ISheet sheet, EditorView view) {
        return PaintBounds.computeInto(ob, sheet, view, new PaintBounds(PaintStatus.UNKNOWN));
    }

    /**
     * The recycled holder is changed in place and returned, so any earlier result the caller kept
     * in it is lost.
     */
    public static PaintBounds computeInto(ICanvasObject ob, ISheet sheet, EditorView view, PaintBounds recycled) {
        final ISheetSettings settings = sheet.getSettings();
        // Objects that are detached, invalid, or hidden under the sheet's show-hidden setting are
        // given NOT_PAINTED before the style factory is asked for bounds.
        if (!ob.isAttached() || !ob.isValid() || !ob.getVisibility().isActuallyVisible(settings.isShowHidden())) {
            return recycled.reset(PaintStatus.NOT_PAINTED);
        }

        final Rectangle2D boundingRect2D = ob.getFactory().getStyleFactory(ob).getBounds(ob, sheet, view);

        // A null rectangle means the bounds could not be found, so the status is UNKNOWN. An empty
        // or non-finite rectangle means NOT_PAINTED, and the non-finite case is also logged as a
        // warning.
        if (boundingRect2D == null) {
            return recycled.reset(PaintStatus.UNKNOWN);
        } else if (boundingRect2D.isEmpty()) {
            return recycled.reset(PaintStatus.NOT_PAINTED);
        } else if (GeometryUtils.isNonFinite(boundingRect2D)) {
            DirtyRegionPainter.log.warn("Borders are infinite:" + boundingRect2D + ", ob=" + ob);
            return recycled.reset(PaintStatus.NOT_PAINTED);
        }

        return recycled.update(PaintStatus.PAINTED, boundingRect2D, DirtyRegionPainter.getSmartDependencies(ob));
    }

}
