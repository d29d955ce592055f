/*
 * A base glue whose three parents are points, kept both in the parent list and in three fields.
 * The parent order is first, second and third at indices 0, 1 and 2, and substitute and setParent
 * re-read the fields from the list after each change so the two stay in step. attach registers a
 * SMART dependency from each point's tracker to the controlled arc's tracker, and detach removes
 * them. Replacing a parent moves that dependency from the old point to the new one. save writes
 * the same child names that the loading constructor reads.
 */
package app.geom.circles;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

public abstract class ThreePointGlue extends ParentGlue {
	protected IPointObject firstPoint;
	protected IPointObject secondPoint;
	protected IPointObject thirdPoint;

        /**
         * The glue string is the type name handed to ParentGlue; subclasses pass their own, such
         * as "arc-glue:three-points".
         */
        protected ThreePointGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint,String threePointsGlueString) {
		super(threePointsGlueString);
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
		this.thirdPoint = thirdPoint;

		addParent(this.firstPoint);
		addParent(this.secondPoint);
		addParent(this.thirdPoint);
	}

	protected ThreePointGlue( NodeReader sd, String threePointsGlueString) throws StorageException {
		super(sd, threePointsGlueString);
		// Parents are registered in the same order as the fields, which substitute and setParent
		// rely on when they read the list by index.
		firstPoint = (IPointObject)sd.getChild("first-point").getObject();
		secondPoint = (IPointObject)sd.getChild("second-point").getObject();
		thirdPoint = (IPointObject)sd.getChild("third-point").getObject();
		addParent(firstPoint);
		addParent(secondPoint);
		addParent(thirdPoint);
	}

	public void attach(AbstractArc arc){
		super.attach(arc);
		final DependencyTracker controlledTracker = arc.getDependencyTracker();
		final DependencyTracker t1 = firstPoint.getDependencyTracker();
		final DependencyTracker t2 = secondPoint.getDependencyTracker();
		final DependencyTracker t3 = thirdPoint.getDependencyTracker();
		t1.addDependency( DependencyType.SMART, controlledTracker);
		t2.addDependency( DependencyType.SMART, controlledTracker);
		t3.addDependency( DependencyType.SMART, controlledTracker);
	}

	@Override
	public void detach() {
		final DependencyTracker controlledTracker = ((AbstractArc)getControlledObject()).getDependencyTracker();
		final DependencyTracker t1 = firstPoint.getDependencyTracker();
		final DependencyTracker t2 = secondPoint.getDependencyTracker();
		final DependencyTracker t3 = thirdPoint.getDependencyTracker();
		t1.removeDependency( DependencyType.SMART, controlledTracker);
		t2.removeDependency( DependencyType.SMART, controlledTracker);
		t3.removeDependency( DependencyType.SMART, controlledTracker);
		super.detach();
	}

	public Class getParentType(int i) {
		// Any index below 3 maps to IPointObject; 3 or more throws IllegalArgumentException.
		if( i < 3 ) {
			return IPointObject.class;
		}
		throw new IllegalArgumentException("Index should be < 3 but got " + i);
	}

	public boolean isDepends(final ICanvasObject e) {
		// Also true when any of the points depends on the object in turn.
		return firstPoint == e || secondPoint == e || thirdPoint == e
			|| firstPoint.doesDependOn(e) || secondPoint.doesDependOn(e)
			|| thirdPoint.doesDependOn(e);
	}

	public boolean isParentsValid() {
		return firstPoint.isValid() && secondPoint.isValid() && thirdPoint.isValid();
	}

	public Vector2D transferMovement(ICanvasObject parent, Vector2D v) {
		return v;
	}

	public boolean substitute( final ICanvasObject och, final ICanvasObject nwv ) throws ObjectSubstitutionException {
		if( !substituteParent(och, nwv)) {
			return false;
		}
		// A replacement that is not a point fails its cast here with a ClassCastException.
		firstPoint = (IPointObject)getParentList().get(0);
		secondPoint = (IPointObject)getParentList().get(1);
		thirdPoint = (IPointObject)getParentList().get(2);
		((AbstractArc)getControlledObject()).parentReplaced(och,nwv);
		// After the arc is told of the swap, the SMART dependency moves from the old point's
		// tracker to the new one, so changes to the new point reach the arc and changes to the old
		// one no longer do.
		final DependencyTracker controlledTracker = ((AbstractArc)getControlledObject()).getDependencyTracker();
		final DependencyTracker newPointTracker = nwv.getDependencyTracker();
		final DependencyTracker removePointTracker = och.getDependencyTracker();

		removePointTracker.removeDependency( DependencyType.SMART, controlledTracker);
		newPointTracker.addDependency( DependencyType.SMART, controlledTracker);
		return true;
	}

	@Override
	public void setParent( final int idx, final ICanvasObject parent) throws ObjectSubstitutionException {
		// The replaced parent is read before replaceParentAt, so its dependency can be removed and
		// it can be passed to parentReplaced.
		final ICanvasObject originalParent = (ICanvasObject)getParentList().get(idx);
		super.replaceParentAt(idx, parent);
		firstPoint = (IPointObject)getParentList().get(0);
		secondPoint = (IPointObject)getParentList().get(1);
		thirdPoint = (IPointObject)getParentList().get(2);

		final DependencyTracker controlledTracker = ((AbstractArc)getControlledObject()).getDependencyTracker();
		final DependencyTracker newPointTracker = parent.getDependencyTracker();
		final DependencyTracker removePointTracker = originalParent.getDependencyTracker();

		removePointTracker.removeDependency( DependencyType.SMART, controlledTracker);
		newPointTracker.addDependency( DependencyType.SMART, controlledTracker);

		((AbstractArc)getControlledObject()).parentReplaced(originalParent,parent);
	}

	@Override
	public void save(NodeWriter sd) throws StorageException {
		super.save(sd);
		sd.openChild("first-point").put(firstPoint);
		sd.openChild("second-point").put(secondPoint);
		sd.openChild("third-point").put(thirdPoint);
	}

	@Override
	public void attach(ICanvasObject co) {
		// The generic overload routes to attach(AbstractArc), so the point dependencies get
		// registered; an object that is not an arc fails the cast.
		attach((AbstractArc)co);
	}

}
