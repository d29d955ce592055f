/*
 * Base for intersection glues that makes the controlled point depend, through SMART dependencies,
 * on the dependency tracker of each parent. attach adds one dependency per parent after the
 * superclass attach, and detach removes them before the superclass detach. dependencyReplaced
 * moves one dependency from the old parent to the new one.
 */
package app.sketchpad.points;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;

import app.settings.NodeReader;
import app.settings.StorageException;
import sheet.FixedParentsGlue;

/**
 * Точка пересечения двух объектов: точка SMART-зависит от каждого из них.
 */
public abstract class IntersectionGlue extends FixedParentsGlue<PointObject> {

    protected IntersectionGlue(String typeID) {
        super(typeID);
    }

    protected IntersectionGlue(NodeReader reader, String typeID) throws StorageException {
        super(reader, typeID);
    }

    public void attach(PointObject controlledObject) {
        super.attach(controlledObject);

        DependencyTracker this_tracker = controlledObject.getDependencyTracker();
        for (ICanvasObject parent : getParentList())
            this_tracker.addDependency(DependencyType.SMART, parent.getDependencyTracker());
    }

    public void detach() {
        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        for (ICanvasObject parent : getParentList())
            this_tracker.removeDependency(DependencyType.SMART, parent.getDependencyTracker());
        super.detach();
    }

    protected void dependencyReplaced(ICanvasObject oldParent, ICanvasObject newParent) {
        DependencyTracker this_tracker = getControlledObject().getDependencyTracker();
        this_tracker.removeDependency(DependencyType.SMART, oldParent.getDependencyTracker());
        this_tracker.addDependency(DependencyType.SMART, newParent.getDependencyTracker());
    }

    /**
     * Generic entry point; because of the cast, a controlled object that is not a PointObject
     * throws ClassCastException here, before any dependency is added.
     */
    public void attach(ICanvasObject controlledObject) {
        attach((PointObject) controlledObject);
    }
}
