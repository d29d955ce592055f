/*
 * Drives a LineObject through the middle of three points along a ray that divides the angle at
 * that vertex in a fixed ratio i/n. validate sets the origin to the vertex and the tangent to a
 * unit vector at the interpolated angle; smallerAngle orders the arms so that the interpolation
 * runs across the smaller angle. attach links only the vertex point to the line through a SMART
 * dependency, and detach removes that one link. The three fields mirror parent-list indices 0 to 2
 * and are refreshed after substitute and setParent.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import sheet.ParentGlue;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class ThreePointsNBisectorLineGlue extends ParentGlue<LineObject>{
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;
    protected IPointObject thirdPoint;
    protected boolean smallerAngle;
    /**
     * This is the fraction of the angle measured from the starting arm: n = 3 and i = 1 give 1/3,
     * a third of the way to the other arm.
     */
    protected double ratio;

    public ThreePointsNBisectorLineGlue(IPointObject firstPoint,
                                        IPointObject secondPoint,
                                        IPointObject thirdPoint,
                                        boolean smallerAngle,
                                        int n,
                                        int i) {
        super("line-glue:three-points-n-bisector");
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;
        this.smallerAngle = smallerAngle;
        this.ratio = (double)i/(double)n;
        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
    }

    public ThreePointsNBisectorLineGlue(final NodeReader in) throws StorageException {
        super(in, "line-glue:three-points-n-bisector");
        this.firstPoint = (IPointObject)in.getChild("first-point").getObject();
        this.secondPoint = (IPointObject)in.getChild("second-point").getObject();
        this.thirdPoint = (IPointObject)in.getChild("third-point").getObject();
        this.smallerAngle = in.getChild("choose-smaller-angle").getBooleanOr(false);
        // A stored ratio is used as it is. When the ratio is missing, so that the -1 default
        // applies, or when it is negative, the ratio is computed as I/N from those children.
        this.ratio = in.getChild("ratio").getDoubleOr(-1.0);
        if (ratio<0.0) {
            int n = in.getChild("N").getInt();
            int i = in.getChild("I").getInt();
            this.ratio = (double)i/(double)n;
        }
        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
    }

    public void attach(LineObject controlledObject) {
        super.attach(controlledObject);
        DependencyTracker followerTracker = getControlledObject().getDependencyTracker();
        // Only the vertex is registered, so only the vertex becomes a smart source of the line.
        secondPoint.getDependencyTracker().addDependency(DependencyType.SMART, followerTracker);
    }

    public void detach() {
        DependencyTracker followerTracker = getControlledObject().getDependencyTracker();
        secondPoint.getDependencyTracker().removeDependency(DependencyType.SMART, followerTracker);
        super.detach();
    }


    public Class getParentType(int index) {
        if (index<3) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 3 but got "+index);
        }
    }

    public boolean isDepends(ICanvasObject parent) {
        if (firstPoint==parent||secondPoint==parent||thirdPoint==parent) return true;
        return (firstPoint.doesDependOn(parent) ||
                secondPoint.doesDependOn(parent) ||
                thirdPoint.doesDependOn(parent));
    }

    public boolean isParentsValid() {
        return firstPoint.isValid()&&secondPoint.isValid()&&thirdPoint.isValid();
    }

    public void validate() {
        LineObject line =(LineObject)getControlledObject();
        Vector2D p1 = firstPoint.getVector();
        Vector2D p2 = secondPoint.getVector();
        Vector2D p3 = thirdPoint.getVector();
        line.setOrigin(p2);
        Vector2D v1 = p1.diff(p2);
        Vector2D v2 = p3.diff(p2);
        double phi1, phi2;
        if (!smallerAngle){
            phi1 = v1.phi();
            phi2 = v2.phi();
        } else {
            // A non-negative cross product means the third point's arm lies counterclockwise of
            // the first's within π, so the arms keep their order. Otherwise they are swapped, and
            // the counterclockwise sweep from phi1 to phi2 is then at most π.
            if (v1.x*v2.y-v1.y*v2.x>=0.0){
                phi1 = v1.phi();
                phi2 = v2.phi();
            } else {
                phi1 = v2.phi();
                phi2 = v1.phi();
            }
        }
        // Lowering phi1 by 2π when it is larger keeps phi1 ≤ phi2, so the sweep runs
        // counterclockwise. Without smallerAngle, first arm at π/2, third at 0 and ratio 1/3: phi1
        // becomes -3π/2, and phi = -3π/2 + (3π/2)/3 = -π.
        if (phi1>phi2) phi1 -= 2.0*Math.PI;
        // With arms at 0 and π/2, ratio 1/3 and smallerAngle set, phi is π/6.
        double phi = phi1 + (phi2 - phi1)*ratio;
        Vector2D v0 = new Vector2D(Math.cos(phi),Math.sin(phi));
        line.setTangent(v0);
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D v) {
        // The same vector is returned whichever parent is asked about.
        return v;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (! substituteParent(oldParent,newParent) ) return false;
        firstPoint = (IPointObject)getParentList().get(0);
        secondPoint = (IPointObject)getParentList().get(1);
        thirdPoint = (IPointObject)getParentList().get(2);
        LineObject line = (LineObject)getControlledObject();
        line.parentReplaced(oldParent, newParent);
        return true;
    }

    public void setParent(int parentNum, ICanvasObject object) throws ObjectSubstitutionException {
        ICanvasObject oldParent = (ICanvasObject)getParentList().get(parentNum);
        super.replaceParentAt(parentNum,object);
        firstPoint = (IPointObject)getParentList().get(0);
        secondPoint = (IPointObject)getParentList().get(1);
        thirdPoint = (IPointObject)getParentList().get(2);
        LineObject line = (LineObject)getControlledObject();
        line.parentReplaced(oldParent,object);
    }

    public void save(final NodeWriter out) throws StorageException {
        super.save(out);
        out.openChild("first-point").put(firstPoint);
        out.openChild("second-point").put(secondPoint);
        out.openChild("third-point").put(thirdPoint);
        out.openChild("choose-smaller-angle").putBoolean(smallerAngle);
        // Only the ratio is written, so a reloaded glue takes it directly and never reads N or I.
        out.openChild("ratio").putDouble(ratio);
    }

    public void attach(ICanvasObject controlledObject) {
        attach((LineObject) controlledObject);
    }
}
