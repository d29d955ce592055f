/*
 * Drives a LineObject along an angle bisector whose vertex is the middle of three parent points.
 * The parents are kept both in the inherited list, at indices 0, 1 and 2, and in the three fields,
 * which substitute and setParent refresh from the list after each change. validate puts the origin
 * at the vertex and sets a unit tangent at the mean of the two arm angles, with smallerAngle
 * choosing which of the two angles is split. attach adds a SMART dependency from each of the three
 * points to the line and detach removes them.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.List;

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

public class ThreePointsBisectorLineGlue extends ParentGlue<LineObject> {
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;
    protected IPointObject thirdPoint;
    /**
     * Loads as false when the stored glue has no choose-smaller-angle child.
     */
    protected boolean smallerAngle;

    public ThreePointsBisectorLineGlue(final IPointObject startPoint, final IPointObject vortexPoint, final IPointObject endPoint, boolean smallerAngle) {
        super("line-glue:three-points-bisector");
        this.firstPoint = startPoint;
        this.secondPoint = vortexPoint;
        this.thirdPoint = endPoint;
        this.smallerAngle = smallerAngle;
        addParent(startPoint);
        addParent(vortexPoint);
        addParent(endPoint);
    }

    public ThreePointsBisectorLineGlue(final NodeReader in) throws StorageException {
        super(in, "line-glue:three-points-bisector");
        this.firstPoint = (IPointObject)in.getChild("first-point").getObject();
        this.secondPoint = (IPointObject)in.getChild("second-point").getObject();
        this.thirdPoint = (IPointObject)in.getChild("third-point").getObject();
        this.smallerAngle = in.getChild("choose-smaller-angle").getBooleanOr(false);
        addParent(firstPoint);
        addParent(secondPoint);
        addParent(thirdPoint);
    }


    public void attach(LineObject controlledObject) {
        super.attach(controlledObject);
        //Как и при другой привязке линии, нам надо настроить процесс связывания правильно
        DependencyTracker followerTracker = getControlledObject().getDependencyTracker();
        // All three points, not only the vertex, become smart sources of the line.
        for (ICanvasObject parent : (List<ICanvasObject>)parents) {
            parent.getDependencyTracker().addDependency(DependencyType.SMART, followerTracker);
        }
    }

    public void detach() {
        DependencyTracker followerTracker = getControlledObject().getDependencyTracker();
        // The dependencies are removed before super.detach, while the controlled object is still
        // reachable.
        for (ICanvasObject parent : (List<ICanvasObject>)parents) {
            parent.getDependencyTracker().removeDependency(DependencyType.SMART, followerTracker);
        }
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
        // The old parent is read before the replacement so that parentReplaced can tell the line
        // which object left.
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
    }

    public void validate() {
        LineObject line =(LineObject)getControlledObject();
        Vector2D p1 = firstPoint.getVector();
        Vector2D p2 = secondPoint.getVector();
        Vector2D p3 = thirdPoint.getVector();
        line.setOrigin(p2);
        Vector2D v1 = p1.diff(p2);
        Vector2D v2 = p3.diff(p2);
        double phi1 = v1.phi();
        double phi2 = v2.phi();
        // Raising phi1 by 2π when it is smaller keeps phi1 ≥ phi2, so the mean bisects the angle
        // swept counterclockwise from the third point's arm to the first's.
        if (phi1<phi2) phi1 += 2.0*Math.PI;
        if (smallerAngle) {
            // If that sweep exceeds π, lowering phi1 by 2π moves the mean by π onto the bisector
            // of the smaller angle. With arms at 0 and π/2, phi1 becomes 2π and the sweep is 3π/2,
            // so phi1 drops back to 0 and phi is π/4 instead of 5π/4.
            if (phi1 - phi2 > Math.PI)
                phi1 -= 2.0*Math.PI;
        }
        double phi = (phi1+phi2)/2.0;
        // cos and sin give a unit tangent, so a line parameter equals the distance from the
        // vertex.
        Vector2D v0 = new Vector2D(Math.cos(phi),Math.sin(phi));
        line.setTangent(v0);
    }

    public void attach(ICanvasObject controlledObject) {
        attach((LineObject) controlledObject);
    }
}
