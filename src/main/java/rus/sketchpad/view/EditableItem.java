/*
 * Declares a persistable, cloneable set of four permission flags (editable, selectable, movable,
 * removable) with change-listener registration; clone returns an EditableItem, so copies need no
 * cast.
 */
package rus.sketchpad.view;

import javax.swing.event.ChangeListener;

import app.settings.Persistable;

public interface EditableItem extends Cloneable, Persistable {
    boolean isEditable();

    void setEditable(boolean editable);

    boolean isSelectable();

    void setSelectable(boolean selectable);

    boolean isMovable();

    void setMovable(boolean movable);

    boolean isRemovable();

    void setRemovable(boolean removable);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    EditableItem clone();
}
