/*
 * Ties a filled locus area to the single locus it is drawn against, which is kept as the glue's
 * only parent. The glue computes nothing itself. It invalidates the controlled area when the locus
 * reports a change carrying the curve hint. Replacing the parent through substitute or setParent
 * re-reads the field and notifies the area of the old and new objects.
 */
package locus2;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.model.ObjectSubstitutionException;
import sheet.ParentGlue;

public class FilledLocusGlue extends ParentGlue {
    private LocusObject locus;

    public FilledLocusGlue(LocusObject parent) {
        super("filled-locus-area:locus-glue");
        addParent(parent);
        locus = parent;
    }

    /**
     * Reads the locus under the child name that save writes, then adds it as parent 0.
     */
    public FilledLocusGlue(NodeReader node) throws StorageException {
        super(node, "filled-locus-area:locus-glue");
        locus  = (LocusObject) node.getChild("locus").getObject();
        addParent(locus);
    }

    public LocusObject getLocus() {
        return locus;
    }

    public void setLocus(LocusObject locus) {
        setParent(0, locus);
    }

    public Class getParentType(int idx) {
        if (idx == 0) return LocusObject.class;
        else throw new IllegalArgumentException("Index can be 0(Locus) only, but got " + idx);
    }

    /**
     * Does nothing. The area is invalidated from the hinted objectChanged instead.
     */
    public void validate() {
    }

    public boolean isParentsValid() {
        return locus.isValid();
    }

    public boolean isDepends(ICanvasObject object) {
        return locus == object || locus.doesDependOn(object);
    }

    /**
     * Passes a movement through unchanged only when it comes from the locus. For any other object
     * the result is zero.
     */
    public Vector2D transferMovement(ICanvasObject changedObject, Vector2D movement) {
        return (changedObject == locus) ? movement : Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject old, ICanvasObject substitution) throws ObjectSubstitutionException {
        if (!substituteParent(old, substitution)) return false;
        // Index 0 is the only parent slot, so the field is always re-read from there after a
        // successful substitution.
        locus = (LocusObject) getParentList().get(0);
        ((FilledLocusArea)getControlledObject()).parentReplaced(old, substitution);
        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject newParent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(index);
        super.replaceParentAt(index, newParent);
        locus = (LocusObject) getParentList().get(0);
        ((FilledLocusArea)getControlledObject()).parentReplaced(oldParent, newParent);
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("locus").put(locus);
    }

    /**
     * Plain change notices are ignored, so only the hinted overload can invalidate the area.
     */
    @Override
    public void objectChanged(ICanvasObject object) {
    }

    @Override
    public void objectChanged(ICanvasObject object, Object hint) {
        // Calling equals on the constant means a null hint does not throw. A hint of "curve"
        // invalidates the area; any other value does nothing.
        if (LocusObject.HINT_CURVE.equals(hint)) invalidateControlled();
    }
}
