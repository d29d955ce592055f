/*
 * Keeps a controlled geometric object equal to a source object mapped through a transformation
 * object, with the source as parent 0 and the transformation as parent 1. validate recomputes the
 * controlled object through the transformer taken from the source's factory. While attached, the
 * glue chains tracker entries in the sheet's transform dictionary: controlled (T0) to source (T1)
 * to controlled (T2). detach, substitute and setParent undo this chain for the old transformation,
 * resync the fields from the parent list, and then rebuild the chain.
 */
package app.transform;

import java.util.Collection;

import sketchpad.model.cache.DependencyCache;
import sketchpad.model.cache.TrackingMode;
import sketchpad.model.geom.AbstractGeomObjectFactory;
import app.glue.TransformableObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

public class TransformedObjectGlue extends ParentGlue {
    protected IGeomObject source;
    protected TransformableObject transformation;
    /**
     * Final, so it stays the one from the first source's factory even after the source parent is
     * replaced.
     */
    protected final ObjectTransformer transformer;


    public TransformedObjectGlue(NodeReader properties) throws StorageException {
        super(properties, "transformed-object-glue");
        source = (IGeomObject) properties.getChild("source").getObject();
        transformation = (TransformableObject) properties.getChild("transformation").getObject();
        // Parents are added source first, then transformation; substitute and setParent read them
        // back by index 0 and 1.
        addParent(source);
        addParent(transformation);

        transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
    }

    public TransformedObjectGlue(IGeomObject source, TransformableObject transform) {
        super("transformed-object-glue");

        this.source = source;
        this.transformation = transform;

        transformer = ((AbstractGeomObjectFactory) source.getFactory()).getObjectTransformer();
        addParent(source);
        addParent(transform);
    }

    public void attach(IGeomObject object) {
        super.attach(object);
        // Linking runs after super.attach because it reaches the dictionary through
        // getControlledObject().
        linkTransformDependencies(transformation);
    }

    @Override
    public void detach() {
        // Unlinking runs before super.detach while the controlled object, and so its sheet, is
        // still reachable.
        unlinkTransformDependencies(transformation);
        super.detach();
    }

    private void linkTransformDependencies(TransformableObject transform) {
        // Entries are looked up or created by object, transformation and tracking mode.
        DependencyCache cache = ((IGeomObject) getControlledObject()).getOwner().getSheet().getTransformDictionary();

        DependencyTracker d0 =
                cache.getOrCreate(getControlledObject(), transform, TrackingMode.T0).getDependencyTracker();
        DependencyTracker d1 =
                cache.getOrCreate(getControlledObject(), transform, TrackingMode.T2).getDependencyTracker();

        // Makes sure each canvas object among the source's SMART leaves has a T1 entry for this
        // transformation; these entries get no edges here.
        for (DependencyTracker tracker : (Collection<DependencyTracker>) source.getDependencyTracker()
                .getLeaves2(DependencyType.SMART)) {
            if (tracker.getImpersonatedObject() instanceof ICanvasObject) {
                cache.getOrCreate((ICanvasObject) tracker.getImpersonatedObject(), transform, TrackingMode.T1);
            }
        }

        DependencyTracker b1 = cache.getOrCreate(source, transform, TrackingMode.T1).getDependencyTracker();

        // Two TSMART edges form the chain d0 to b1 to d1.
        d0.addDependency(DependencyType.TSMART, b1);
        b1.addDependency(DependencyType.TSMART, d1);
    }

    /**
     * Must get the same transformation that was linked, or the removed edges belong to other
     * entries; getOrCreate may create entries that did not exist.
     */
    private void unlinkTransformDependencies(TransformableObject transform) {
        DependencyCache cache = ((IGeomObject) getControlledObject()).getOwner().getSheet().getTransformDictionary();

        DependencyTracker d0 =
                cache.getOrCreate(getControlledObject(), transform, TrackingMode.T0).getDependencyTracker();
        DependencyTracker d1 =
                cache.getOrCreate(getControlledObject(), transform, TrackingMode.T2).getDependencyTracker();
        DependencyTracker b1 = cache.getOrCreate(source, transform, TrackingMode.T1).getDependencyTracker();

        d0.removeDependency(DependencyType.TSMART, b1);
        b1.removeDependency(DependencyType.TSMART, d1);
    }

    public boolean isDepends(ICanvasObject object) {
        // True for either parent itself or anything either parent depends on.
        return object == source || transformation == object ||
                source.doesDependOn(object) ||
                transformation.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return source.isValid() && transformation.isValid();
    }

    public void validate() {
        // Writes the transformed source into the controlled object.
        transformer.transform(source, transformation.getTransform(), (IGeomObject) getControlledObject());
    }

    /**
     * Only motion of the source is mapped; any other object gets zero.
     */
    public Vector2D transferMovement(ICanvasObject object, Vector2D motion) {
        if (!object.equals(source)) return Vector2D.ZERO;

        double[] coords = {motion.x, motion.y};
        try {
            // deltaTransform applies only the linear part of the inverse, so translation is
            // dropped: with a scale by 2, motion (4,2) becomes (2,1). If the transform cannot be
            // inverted, the motion is zero.
            transformation.getTransform().createInverse().deltaTransform(coords, 0, coords, 0, 1);
        } catch (Exception e) {
            return Vector2D.ZERO;
        }

        return new Vector2D(coords[0], coords[1]);
    }

    public Class getParentType(int N) {
        // A negative N passes both checks and gets TransformableObject.class.
        if (N > 1) throw new IllegalArgumentException("Only indices 0,1 are valid, but got " + N);
        if (N == 0) return transformer.getOperableType();
        return TransformableObject.class;
    }

    public boolean substitute(ICanvasObject o, ICanvasObject t) throws ObjectSubstitutionException {
        // Kept because substituteParent may replace the transformation, and the old links must be
        // removed with the old one.
        TransformableObject prev = transformation;
        // On failure nothing here changes and false is returned.
        if (!substituteParent(o, t)) return false;
        unlinkTransformDependencies(prev);
        source = (IGeomObject) getParentList().get(0);
        transformation = (TransformableObject) getParentList().get(1);
        linkTransformDependencies(transformation);
        ((IGeomObject) getControlledObject()).parentReplaced(o, t);
        return true;
    }

    @Override
    public void setParent(int nParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        // Taken before the replacement so parentReplaced can report the old parent.
        ICanvasObject old = (ICanvasObject) getParentList().get(nParent);

        TransformableObject prev = transformation;
        replaceParentAt(nParent, newParent);
        unlinkTransformDependencies(prev);
        source = (IGeomObject) getParentList().get(0);
        transformation = (TransformableObject) getParentList().get(1);
        linkTransformDependencies(transformation);
        ((IGeomObject) getControlledObject()).parentReplaced(old, newParent);
    }

    public TransformableObject getTransformation() {
        return transformation;
    }

    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        // Child names match those the reading constructor expects.
        writer.openChild("source").put(source);
        writer.openChild("transformation").put(transformation);
    }

    @Override
    public void attach(ICanvasObject object) {
        // Forwards to the IGeomObject overload so the chain is linked; a non-IGeomObject argument
        // throws ClassCastException.
        attach((IGeomObject) object);
    }
}
