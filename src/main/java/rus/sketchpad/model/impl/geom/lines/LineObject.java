/*
 * Models a straight line, ray or segment as origin plus parameter times tangent, with the allowed
 * parameter interval taken from its LineVariant. Glues set the origin and tangent. toCoordinate,
 * toParametric, contains and the segment form of roots call validate first, so those values are
 * current before use. getSmartRange works out which parameter interval to cover. With no smart
 * sources it is the variant's range widened by a margin; otherwise it is the span of the valid,
 * visible points and labels that feed the line through SMART dependencies, widened by that margin
 * and clipped to the range. The smart settings and the variant are saved and restored with the
 * object.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.TextFormat;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.CurveStyle;

import sketchpad.model.geom.AbstractLabelableGeomObject;
import sketchpad.model.cache.CacheEntry;
import sketchpad.model.cache.TrackingMode;
import app.glue2.CurveLabelGlue;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import locus.ParametricCurve;
import org.apache.commons.collections.iterators.IteratorChain;

import rus.sketchpad.gui.Named;

@Named(name = "/rus/sketchpad/model/impl/geom/lines/LineObject.xml")
public class LineObject extends AbstractLabelableGeomObject implements ILineObject {


    private boolean smart;
    /**
     * smartExtent is the margin, in view length, that getSmartRange converts to parameter units
     * and adds at each end of the span it finds.
     */
    private double smartExtent = 1.0;
    private Vector2D tangent;
    private Vector2D origin = Vector2D.ZERO;

    private LineVariant lineVariant = LineVariant.LINE;

    private static final Vector2D[] EMPTY_ROOTS = new Vector2D[0];


    public LineObject(LineComponent owner, String uid, LineVariant lineVariant, CurveStyle style, EditableItem item, boolean smart, double smartExtent) {
        super(owner, "line", "Line", uid, "", style, item);
        this.lineVariant = lineVariant;
        this.smart = smart;
        this.smartExtent = smartExtent;
    }

    public LineObject(final LineComponent owner, final NodeReader in) throws StorageException {
        super(owner, "line", "Line", in);
        smart = in.getChild("smart").getBooleanOr(false);
        // A stored line without these children loads as not smart, with an extent of 0.5, and
        // keeps LINE as its variant.
        smartExtent = in.getChild("smart-extent").getDoubleOr(0.5);
        lineVariant = (LineVariant) in.getChild("line-variant").getObjectOr(lineVariant);
    }


    /*Если хотите, можно задавать и другую логику*/
    public void stickLabel(ILabelObject label, Vector2D point, double distance) {
        // With no point the label sits at parameter 0.5; otherwise it sits at the point's clamped
        // projection onto the line.
        double ratio = (point == null) ? 0.5 : toParametric(point);
        label.setGlue(new CurveLabelGlue(this, ratio, distance, true));
    }

    public CurveType getType() {
        return CurveType.GENERAL;
    }


    @Override
    public Vector2D[] roots(final ParametricCurve curve) {
        return EMPTY_ROOTS;
    }

    @Override
    public Vector2D[] roots(final Vector2D origin, final double radius) {
        return EMPTY_ROOTS;
    }


    public Vector2D eval(double param) {
        return toCoordinate(param);
    }

    public Vector2D toCoordinate(double param) {
        validate();
        // The point is origin plus tangent scaled by param, with no range check: origin (1,1),
        // tangent (2,0) and param 0.5 give (2,1).
        return origin.translate(tangent.x * param, tangent.y * param);
    }

    public double toParametric(final Vector2D coord) {
        validate();
        Vector2D v = coord.diff(origin);
        double range_hi = getRangeUpper();
        double range_lo = getRangeLower();
        // The projection parameter is dot(v, tangent) / |tangent|². Origin (0,0), tangent (2,0)
        // and coord (3,1) give 6/4 = 1.5, which is then clamped into the variant's range.
        double arg = v.dotprod(tangent) / tangent.abs2();
        return (range_hi <= arg) ? range_hi : (range_lo >= arg) ? range_lo : arg;
    }

    public boolean contains(final Vector2D coord) {
        validate();
        Vector2D v = coord.diff(origin);
        double range_hi = getRangeUpper();
        double range_lo = getRangeLower();
        double arg = v.dotprod(tangent) / tangent.abs2();
        // This is the same projection as toParametric but without clamping: the point must fall
        // inside the range, and v must be parallel to the tangent, so that the point lies on the
        // line itself.
        return (arg <= range_hi) && (arg >= range_lo) && GeometryUtils.isParallel(tangent, v);
    }


    public Vector2D[] roots(final Vector2D a, final Vector2D b) {
        validate();
        final Vector2D p0 = origin;
        final Vector2D p1 = a;
        final Vector2D v0 = tangent;
        final Vector2D v1 = b.diff(a);

        // d is the cross product of the two directions; near zero means the line and the segment
        // are parallel, so there is no single crossing.
        final double d = v0.y * v1.x - v0.x * v1.y;
        if (Math.abs(d) < 1e-10) {
            return EMPTY_ROOTS;
        }
        // This solves origin + t0*tangent = a + t1*(b - a): t0 is the parameter on this line and
        // t1 the fraction from a to b. With origin (0,0), tangent (1,0), a (2,-1) and b (2,1), d =
        // -2, t0 = 2 and t1 = 0.5, so the root is (2,0).
        final double t0 = (p0.x * v1.y - p1.x * v1.y - p0.y * v1.x + p1.y * v1.x) / d;
        final double t1 = (-p0.y * v0.x + p1.y * v0.x + p0.x * v0.y - p1.x * v0.y) / d;
        // The crossing counts only when it lies within this variant's range and between a and b,
        // both ends included.
        if (isParameterValid(t0) && t1 >= 0.0D && t1 <= 1.0D) {
            return new Vector2D[]{toCoordinate(t0)};
        }
        return EMPTY_ROOTS;
    }


    public double getRangeUpper() {
        return lineVariant.getRangeUpper();
    }

    public double getRangeLower() {
        return lineVariant.getRangeLower();
    }

    public boolean doesParameterWrap() {
        return false;
    }

    public boolean isParameterValid(double param) {
        return (param >= getRangeLower()) && (param <= getRangeUpper());
    }

    /**
     * A straight line has the same direction at every parameter.
     */
    public Vector2D tangent(double param) {
        return tangent();
    }

    public Vector2D tangent() {
        validate();
        return tangent;
    }

    public void setTangent(Vector2D tangent) {
        this.tangent = tangent;
        // A missing or zero tangent marks the line invalid; invalidate runs in both cases.
        if ((tangent == null) || (tangent.labs() == 0)) {
            markInvalid();
        }
        invalidate();
    }


    public Vector2D getOrigin() {
        validate();
        return origin;
    }

    public void setOrigin(Vector2D origin) {
        this.origin = origin;
        if (origin == null) markInvalid();
        invalidate();
    }

    public void setSmartExtent(final double newExtent) {
        smartExtent = newExtent;
        invalidate();
    }

    public double getSmartExtent() {
        return smartExtent;
    }

    public boolean isSmart() {
        return smart;
    }

    public void setSmart(final boolean b) {
        smart = b;
        invalidate();
    }


    public Interval getSmartRange(final ISheet sheet, final CanvasView view) {
        getOwner().getSheet().getTransformDictionary().getOrCreate(this, null, TrackingMode.NONE);

        Collection smartSources = getDependencyTracker().getLeaves2(DependencyType.SMART);
        Collection otherSources = Collections.emptySet();

        Iterator iterator;
        // Dividing the converted length by |tangent| turns the margin into parameter units: a
        // margin of 10 local units with a tangent of length 5 adds 2 at each end.
        final double extent = view.getSpace().toLocalLength(smartExtent) / tangent.abs();
        if (smartSources.isEmpty() && otherSources.isEmpty()) {
            return new Interval(getRangeLower() - extent, getRangeUpper() + extent);
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        DependencyListener listener;
        Object obj;
        for (iterator = new IteratorChain(smartSources.iterator(), otherSources.iterator()); iterator.hasNext();) {
            // A tracker may stand for a canvas object directly or for a cache entry that wraps
            // one; any other tracker is skipped.
            listener = ((DependencyTracker) iterator.next()).getImpersonatedObject();
            if (listener instanceof ICanvasObject) {
                obj = (ICanvasObject) listener;
            } else if (listener instanceof CacheEntry) {
                obj = ((CacheEntry) listener).getObject();
            } else {
                continue;
            }
            // Only objects that are valid and actually visible stretch the span, and hidden
            // objects count when the sheet's settings show them.
            if (((ICanvasObject) obj).isValid() &&
                    ((ICanvasObject) obj).getVisibility().isActuallyVisible(sheet.getSettings().isShowHidden())) {
                if (obj instanceof IPointObject) {
                    // Positions go through toParametric, so each one is already clamped to the
                    // variant's range.
                    double point = toParametric(((IPointObject) obj).getVector());
                    if (point > max) {
                        max = point;
                    }
                    if (point < min) {
                        min = point;
                    }
                } else if (obj instanceof ILabelObject) {
                    double point = toParametric(((ILabelObject) obj).getOrigin());
                    if (point > max) {
                        max = point;
                    }
                    if (point < min) {
                        min = point;
                    }
                }
            }
        }
        // The span is widened by the margin but never past the variant's own bounds, and is then
        // normalized.
        final Interval result = new Interval(Math.max(min - extent, getRangeLower()), Math.min(max + extent, getRangeUpper()));
        result.normalize();
        // A ray's interval always starts at its origin, parameter 0.
        if (LineVariant.RAY == getLineVariant()) {
            result.setLower(0.0);
        }
        return result;
    }

    @Override
    public String toString() {
        // A non-empty label is used first. Otherwise the text is the variant and uid, or the
        // inherited text when uid is null.
        final String label = getLabel();
        if ((label != null) && (label.length() > 0)) return label;
        final String uid = getUid();
        if (uid != null) return String.format("%1$s [%2$s]", lineVariant, uid);
        return super.toString();
    }

    @Override
    public String toString(final TextFormat format) {
        // STRICT_PLAIN ignores the label and uses the variant-and-uid form whenever a uid exists.
        if (format == TextFormat.STRICT_PLAIN) {
            final String uid = getUid();
            if (uid != null) return String.format("%1$s [%2$s]", lineVariant, uid);
            return super.toString();
        } else {
            return toString();
        }
    }

    public void save(final NodeWriter out) throws StorageException {
        super.save(out);
        out.openChild("smart").putBoolean(smart);
        out.openChild("smart-extent").putDouble(smartExtent);
        out.openChild("line-variant").put(lineVariant);
    }

    public LineVariant getLineVariant() {
        return lineVariant;
    }

    public void setLineVariant(LineVariant lineVariant) {
        this.lineVariant = lineVariant;
        invalidate();
    }
}
