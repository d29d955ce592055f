/*
 * A mutable set of flags named editable, movable, selectable, removable and model-hidden, where
 * each setter notifies registered change listeners. Instances persist through NodeReader and
 * NodeWriter. clone returns a copy with the same flags but its own empty listener list.
 */
package restriction;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.view.EditableItem;

@Named (name = "/rus/sketchpad/view/modelrestrictions/CommonModelRestriction.xml")
public class CommonModelRestriction implements EditableItem {
    private boolean editable;
    private boolean movable;
    private boolean selectable;
    private boolean removable;
    private boolean modelHidden;

    // The listener list and event belong to one instance; clone replaces both, so a copy never
    // notifies the original's listeners.
    protected StrongChangeListenerList listeners = new StrongChangeListenerList (3);
    protected ChangeEvent changeEvent = new ChangeEvent (this);

    public CommonModelRestriction (boolean editable, boolean movable, boolean selectable, boolean removable, boolean modelHidden) {
        this.editable = editable;
        this.movable = movable;
        this.selectable = selectable;
        this.removable = removable;
        this.modelHidden = modelHidden;
    }

    public String getTypeID() {
        return "common-mr";
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    public boolean isRemovable() {
        return removable;
    }

    // Each setter stores the flag and fires the shared event on every call, even when the value
    // does not change.
    public void setRemovable(boolean toAllowRemove) {
        removable = toAllowRemove;
        listeners.fireEvent(changeEvent);
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean toAllowEditing) {
        editable = toAllowEditing;
        listeners.fireEvent(changeEvent);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean toAllowSelecting) {
        selectable = toAllowSelecting;
        listeners.fireEvent(changeEvent);
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean toAllowMoving) {
        movable = toAllowMoving;
        listeners.fireEvent(changeEvent);
    }

    // Each flag takes its stored value or, when the value is absent, its current value, which is
    // still the field default false here. modelHidden is not read and stays false.
    public CommonModelRestriction (NodeReader reader) throws StorageException {
        movable = reader.getChild("movable").getBooleanOr(movable);
        editable = reader.getChild("editable").getBooleanOr(editable);
        selectable = reader.getChild("selectable").getBooleanOr(selectable);
        removable = reader.getChild("removable").getBooleanOr(removable);
    }

    // Writes four flags under the same child names that the reading constructor uses.
    public void save (NodeWriter writer) throws StorageException {
        writer.openChild("movable").putBoolean(movable);
        writer.openChild("editable").putBoolean(editable);
        writer.openChild("selectable").putBoolean(selectable);
        writer.openChild("removable").putBoolean(removable);
   }

    // super.clone copies all the flags; replacing the list and event then leaves the copy with no
    // listeners and makes its events name the copy as their source.
    public EditableItem clone() {
        try {
            CommonModelRestriction result = (CommonModelRestriction) super.clone();

            result.listeners = new StrongChangeListenerList(3);
            result.changeEvent = new ChangeEvent(result);

            return result;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("A!! Panic!!! Your Java is not Java!");
        }
    }

    public String toString() {
        return "{selectable:" + selectable + "; editable:" + editable + "; movable:" + movable + "; removable:" + removable + "; model-hidden:" + modelHidden + "}";
    }
}
