/*
 * Live, read-only view of a FunctionObject's parents. The objects its script depends on come
 * first, followed by the base component's parents, which it reaches through getSuperParents.
 */
package app.functions;

import java.util.AbstractList;

import rus.sketchpad.model.ICanvasObject;

class ParentList extends AbstractList {
    final FunctionObject owner;

    ParentList(FunctionObject selfie) {
        this.owner = selfie;
    }

    @Override
    public ICanvasObject get(final int index) {
        if (index < 0) {
            throw new ArrayIndexOutOfBoundsException("index can't be < 0 but got " + index);
        }

        // With 2 script dependencies and 3 base parents, size is 5. Index 1 gives a dependency,
        // index 3 gives base parent 1, and index 5 throws.
        final int expressionParentCount = owner.dependencyObjects.size();

        if (index < expressionParentCount) {
            return (ICanvasObject)owner.dependencyObjects.get(index);
        } else if (index < expressionParentCount + owner.getSuperParents().size()) {
            return (ICanvasObject)owner.getSuperParents().get(index - expressionParentCount);
        } else {
            throw new ArrayIndexOutOfBoundsException(
                "index can't be >= " + (expressionParentCount + owner.getSuperParents().size()) + " but got " + index);
        }
    }

    @Override
    public int size() {
        return owner.dependencyObjects.size() + owner.getSuperParents().size();
    }
}
