/*
 * Builds the reflection across a line parent and writes it into the controlled object's transform.
 * The mirror line is the only parent, at index 0. substitute and setParent re-read the mirror
 * field from the parent list after a replacement and then notify the controlled object. validate
 * finds a unit normal n and an offset c so that the line is n·p + c = 0. It then sets the matrix
 * of the reflection p' = p - 2(n·p + c)n.
 */
package app.glue;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

/**
 * Описывает склейку, для построения образа фигуры при отражении относительно прямой
 */
@Named(name = "/rus/sketchpad/model/impl/geom/transformations/ReflectedByLineGlue.xml")
public class ReflectionLineGlue extends ParentGlue implements IMovableGlue {
    /** зеркальная ось преобразования */
    protected ILineObject mirror;


    public ReflectionLineGlue(ILineObject mirror) {
        super("transformation-glue:reflection-line");
        this.mirror = mirror;
        // The mirror becomes parent 0, the only index getParentType accepts.
        addParent(mirror);
    }

    public ReflectionLineGlue(NodeReader source) throws StorageException {
        super(source, "transformation-glue:reflection-line");
        this.mirror = (ILineObject) source.getChild("mirror").getObject();
        addParent(mirror);
    }

    public Class getParentType(int i) {
        if (i < 1) {
            return ILineObject.class;
        }
        throw new IllegalArgumentException("Index can be 0 only, but got " + i);
    }

    public void validate() {
        TransformableObject ctrl = (TransformableObject) getControlledObject();
        // The tangent is rotated by -90 degrees and divided by its length to give a unit normal.
        // Example: tangent (3,4) has length 5 and gives n = (0.8, -0.6).
        Vector2D n = new Vector2D(mirror.tangent().y / mirror.tangent().abs(), -mirror.tangent().x / mirror.tangent().abs());
        // c is taken from the line's point at parameter 0, so that n·p + c = 0 holds on the line.
        double c = -(n.x * mirror.toCoordinate(0).x + n.y * mirror.toCoordinate(0).y);
        // The arguments are in AffineTransform's m00, m10, m01, m11, m02, m12 order, giving the
        // linear part I - 2nnᵀ and the shift -2cn. Example: the x-axis through the origin has n =
        // (0,-1) and c = 0, so (x,y) maps to (x,-y).
        ctrl.getTransformImpl().setTransform(1 - 2 * n.x * n.x, -2 * n.x * n.y, -2 * n.x * n.y, 1 - 2 * n.y * n.y, -2 * n.x * c,
                -2 * n.y * c);
        ctrl.setText(String.format("<html><body><formula formula=\"__sym(%1s)\"></body></html>", mirror.getUid()));
    }

    public boolean isDepends(ICanvasObject canvasObject) {
        return mirror == canvasObject || mirror.doesDependOn(canvasObject);
    }

    public boolean isParentsValid() {
        return mirror.isValid();
    }

    public Vector2D transferMovement(ICanvasObject o, Vector2D delta) {
        // Movement of the mirror is not passed on to this glue.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObj, ICanvasObject newObj) throws ObjectSubstitutionException {
        if (!substituteParent(oldObj, newObj)) {
            return false;
        }
        mirror = (ILineObject) getParentList().get(0);
        ((TransformationObject) (getControlledObject())).parentReplaced(oldObj, newObj);
        return true;
    }

    @Override
    public void setParent(int ind, ICanvasObject obj) throws ObjectSubstitutionException {
        // The old parent is read before the replacement so the controlled object can be told what
        // was swapped out.
        ICanvasObject old = (ICanvasObject) getParentList().get(ind);
        super.replaceParentAt(ind, obj);
        mirror = (ILineObject) getParentList().get(0);
        ((TransformationObject) (getControlledObject())).parentReplaced(old, obj);
    }

    public Vector2D move(Vector2D delta) {
        ((IComponentObject) getControlledObject()).shiftLocation(delta);
        return delta;
    }


    /**
     * сохранить
     */
    @Override
    public void save(NodeWriter output) throws StorageException {
        super.save(output);
        // Uses the child name "mirror", which the NodeReader constructor reads.
        output.openChild("mirror").put(mirror);
    }

    public ILineObject getMirror() {
        return mirror;
    }

    public void setMirror(ILineObject mirror) {
        setParent(0, mirror);
    }
}
