/*
 * Draws a locus object's curve, reports hit distances and rectangle hits for it, and computes its
 * bounds. All of these share one lazily built GeneralPath: buildPath makes it from the curve's
 * nodes in device space, and getOrBuildPath caches it together with its bounds. Any state change
 * of the object, and any move, resize or transform of the owner's space, clears the cached path so
 * the next call rebuilds it. The object listener is added at construction, while the space
 * listener is added in reset and removed in detach.
 */
package app.sketchpad.tool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.ObjectPainter;
import app.paint.RenderUtils;
import locus.Locus;
import locus.NodeView;
import locus2.AbstractLocus;
import locus2.LocusObject;
import locus2.LocusType;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.SpaceListener;
import rus.sketchpad.view.styles.CurveStyle;

public class LocusGlueController extends BaseComponentController implements IObjectStateListener, ObjectRenderer, SpaceListener {
    private static final Log log = LogFactory.getLog(LocusGlueController.class);

    /**
     * Returned by hitTest for points outside the curve's widened bounds; it has the largest double
     * distance and the same class 2 used by real hits and getProximityClass.
     */
    public static final ProximityDistance NO_HIT = new ProximityDistance(Double.MAX_VALUE, 2);
    /**
     * Cached path in device coordinates; null means it must be rebuilt. Being transient, it is
     * left out of serialization.
     */
    private transient GeneralPath path = null;
    /**
     * Bounds of the cached path, set together with it; invalidate does not clear it, so it keeps
     * its old value until the next rebuild.
     */
    private transient Rectangle2D bounds = null;

    public LocusGlueController(LocusType type, ICanvasObject object) {
        super(type, object);
        // Registers for state changes so that edits to the object drop the cached path.
        object.addStateChangeListener(this);
    }

    @Override
    public boolean containsRectangle(ISheet sheet, EditorView canvas, Rectangle rect) {
        LocusObject d_obj = (LocusObject) object;
        // Uses the cached path, which is rebuilt only after an invalidation.
        GeneralPath path = getOrBuildPath(d_obj, object.getOwner().getSpace());
        PathIterator it = path.getPathIterator(null);
        {
            // a segment hits when one of its points, or the move-to point right before it, lies in the rectangle
            float arr[] = new float[6], move[] = new float[6];
            boolean under_a_moveto = false;
            // Example: for a path moveTo(5,5) lineTo(50,50) and rect (0,0,10,10), the line end is
            // outside, but the move-to point just before it is inside, so the method returns true;
            // with rect (40,40,20,20) the end point matches directly.
            while (!it.isDone())
            {
                float[] coords;
                int segtype = it.currentSegment((coords = arr));
                {
                    switch (segtype)
                    {
                        case PathIterator.SEG_MOVETO:
                            under_a_moveto = true;
                            // The move-to coordinates are copied aside because the next
                            // currentSegment call overwrites arr.
                            System.arraycopy(arr, 0, (coords = move), 0, (arr.length));
                            break;
                        case PathIterator.SEG_LINETO:
                            if (rect.contains(arr[0], arr[1]))
                            {
                                return true;
                            }
                            else
                            {
                                if (!under_a_moveto || !rect.contains((coords = move)[0], (coords)[1]))
                                {
                                    // Only the first segment after a move-to may use the move-to
                                    // point; later segments test only their own points.
                                    under_a_moveto = false;
                                    break;
                                }
                                else
                                {
                                    return true;
                                }
                            }
                        case PathIterator.SEG_QUADTO:
                            // Only the control point and the end point are tested, not points
                            // along the curve.
                            if (!rect.contains(arr[0], arr[1]) && !rect.contains(arr[2], arr[3]))
                            {
                                if (!under_a_moveto || !rect.contains((coords = move)[0], (coords)[1]))
                                {
                                    under_a_moveto = false;
                                    break;
                                }
                                else
                                {
                                    return true;
                                }
                            }
                            else
                            {
                                return true;
                            }
                        case PathIterator.SEG_CUBICTO:
                            if (!rect.contains(arr[0], arr[1]) && !rect.contains(arr[2], arr[3]) && !rect.contains(arr[4], arr[5]))
                            {
                                if (!under_a_moveto || !rect.contains((coords = move)[0], (coords)[1]))
                                {
                                    under_a_moveto = false;
                                    break;
                                }
                                else
                                {
                                    return true;
                                }
                            }
                            else
                            {
                                return true;
                            }
                        // SEG_CLOSE and any other type are skipped and leave the move-to flag
                        // unchanged.
                        default:
                            break;
                    }
                }
                it.next();
            }
            return false;
        }
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView canvas, Vector2D device) {
        LocusObject arc = (LocusObject) object;
        {
            {
                // Points outside the curve's bounds, widened by 0.05, get NO_HIT without a
                // distance being computed.
                if (GeometryUtils.inflated(arc.getCurve().getBounds(), 0.05).contains(device.x, device.y))
                {
                    return new ProximityDistance(arc.getCurve().ldistance(device), 2);
                }
                else
                {
                    return NO_HIT;
                }
            }
        }
    }

    public int getProximityClass() {
        // Same class as the distances that hitTest returns.
        return 2;
    }

    public void paintObject(ISheet sheet, ICanvasObject object, Graphics2D g, ObjectColors colors, CanvasView canvas) {
        LocusObject d_obj = (LocusObject) this.object;
        {
            CurveStyle style = (CurveStyle) d_obj.getStyle();
            {
                ObjectPainter.applyStyle(colors, style, g);
                {
                    Space space = object.getOwner().getSpace();
                    {
                        Color bg_color = sheet.getSettings().getBackgroundColor();
                        Locus curve = d_obj.getCurve();
                        // The stroke-control hint is saved and restored in finally, so the
                        // pure-stroke setting does not carry over to the painting that follows.
                        Object old_rendering = g.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
                        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                        try
                        {
                            // An empty curve draws nothing, and no path is built for it.
                            if (!curve.isEmpty())
                            {
                                GeneralPath path = getOrBuildPath(d_obj, space);
                                {
                                    // A selected object that is not being traced gets a halo: a
                                    // heavy stroke in the state color, then a thick stroke in the
                                    // background color, then the curve in the style color with the
                                    // normal stroke on top.
                                    if (colors.isSelected() && !colors.isTracing())
                                    {
                                        g.setColor(colors.getStateColor(style.getColor()));
                                        g.setStroke(RenderUtils.HEAVY_STROKE);
                                        g.draw(path);
                                        {
                                            g.setColor(bg_color);
                                            g.setStroke(RenderUtils.THICK_STROKE);
                                            g.draw(path);
                                        }
                                        g.setColor(style.getColor());
                                        g.setStroke(RenderUtils.NORMAL_STROKE);
                                    }
                                    g.draw(path);
                                }
                            }
                        }
                        finally
                        {
                            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, old_rendering);
                        }
                    }
                }
            }
        }
    }

    private static GeneralPath buildPath(Locus curve, Space space, double smoothness) {
        // The node count is given as the initial capacity.
        GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO, curve.size());
        // One static builder field is shared by all instances and is replaced on each build, using
        // the glue's smoothness.
        pathBuilder = new SmoothCurve(path, smoothness);
        // The walk starts at the head and follows getPrevious links; empty nodes are skipped and
        // add nothing to the path.
        for (NodeView n = curve.getHead(); n != null; n = n.getPrevious())
        {
            if (!n.isEmpty())
            {
                Point2D p_transformed = space.vectorToPoint(n.getPoint());
                // Each point is mapped from a model vector to a device point by the space, then
                // clamped.
                RenderUtils.clampToSheet(p_transformed);
                NodeView b = n.getNext();
                // A node gets lineTo when its next node is null or empty, or when both it and the
                // next node have a nonzero outbound status; every other case gets moveTo, which
                // starts a new subpath.
                if (b == null || b.isEmpty())
                {
                    pathBuilder.lineTo(p_transformed);
                }
                else
                {
                    if (n.getOutboundStatus() != 0 && b.getOutboundStatus() != 0)
                    {
                        pathBuilder.lineTo(p_transformed);
                    }
                    else
                    {
                        pathBuilder.moveTo(p_transformed);
                    }
                }
            }
        }
        log.info("path rebuilded:" + curve.size() + " pts");
        return pathBuilder.build();
    }

    private static PathBuilder pathBuilder;

    public Rectangle2D getBounds(ICanvasObject object, ISheet sheet, CanvasView canvas) {
        LocusObject t_obj = (LocusObject) object;
        // bounds is set only as a side effect of building the path, so this call must come first;
        // the result is widened by 23.0.
        getOrBuildPath(t_obj, object.getOwner().getSpace());
        return GeometryUtils.inflated(bounds, 23.0);
    }

    private GeneralPath getOrBuildPath(LocusObject d_obj, Space space) {
        if (path == null)
        {
            // The smoothness comes from the object's glue, which must be an AbstractLocus.
            AbstractLocus glue = (AbstractLocus) d_obj.getGlue();
            path = buildPath(d_obj.getCurve(), space, glue.getSmoothness());
            bounds = path.getBounds2D();
        }
        return path;
    }

    private void invalidate() {
        // Drops only the path; getOrBuildPath rebuilds both the path and bounds on the next call.
        path = null;
    }

    public void objectUidChanged(ICanvasObject o, String oldId, String newId) {
        invalidate();
    }

    /**
     * Every uid change is accepted; nothing is vetoed.
     */
    public void objectUidChanging(ICanvasObject o, String oldId, String newId) throws PropertyVetoException {
    }

    public void hierarchyChanged(ICanvasObject o) {
        invalidate();
    }

    public void objectChanged(ICanvasObject object) {
        invalidate();
    }

    public void objectChanged(ICanvasObject object, Object property) {
        invalidate();
    }

    @Override
    public void reset() {
        super.reset();
        // Paired with the removal in detach, so that space changes invalidate the path only while
        // the controller is attached.
        object.getOwner().addSpaceListener(this);
    }

    @Override
    public void detach() {
        super.detach();
        object.getOwner().removeSpaceListener(this);
    }

    public void spaceMoved() {
        // Scrolling, resizing or a new transform changes the device coordinates, so the cached
        // path is stale.
        invalidate();
    }

    public void spaceResized() {
        invalidate();
    }

    public void transformationChanged() {
        invalidate();
    }
}
