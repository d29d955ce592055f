package sheet;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.StorageException;

/**
 * Связка с постоянным числом родителей, которые подкласс держит ещё и в своих полях:
 * объект корректен, когда корректны все родители, зависит от каждого из них,
 * движение родителя переносится как есть; после замены родителя поля перечитываются (readParents).
 */
public abstract class FixedParentsGlue<T extends ICanvasObject> extends ParentGlue<T> {

    protected FixedParentsGlue(String typeID) {
        super(typeID);
    }

    protected FixedParentsGlue(NodeReader reader, String typeID) throws StorageException {
        super(reader, typeID);
    }

    /**
     * Перечитывает поля-родители из списка родителей.
     */
    protected abstract void readParents();

    /**
     * Вызывается после замены родителя oldParent на newParent; по умолчанию ничего не делает.
     */
    protected void dependencyReplaced(ICanvasObject oldParent, ICanvasObject newParent) {
    }

    public boolean isParentsValid() {
        for (ICanvasObject parent : getParentList())
            if (!parent.isValid())
                return false;
        return true;
    }

    public boolean isDepends(ICanvasObject object) {
        for (ICanvasObject parent : getParentList())
            if (parent == object || parent.doesDependOn(object))
                return true;
        return false;
    }

    public Vector2D transferMovement(ICanvasObject parent, Vector2D movement) {
        return movement;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws ObjectSubstitutionException {
        if (!substituteParent(oldObject, newObject)) {
            return false;
        }
        readParents();
        getControlledObject().parentReplaced(oldObject, newObject);
        dependencyReplaced(oldObject, newObject);
        return true;
    }

    public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = getParentList().get(parentIndex);
        super.replaceParentAt(parentIndex, newParent);
        readParents();
        dependencyReplaced(oldParent, newParent);
        getControlledObject().parentReplaced(oldParent, newParent);
    }
}
