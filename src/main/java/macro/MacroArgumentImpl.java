/*
 * Stores one macro argument as a set of Class constraints plus a name and comment. A canvas object
 * passes the filter only when it is an instance of every class in the set. Setters replace state
 * and notify listeners, which is how an owning macro learns of edits; save writes the same three
 * children the reader constructor reads.
 */
package macro;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ChangeListener;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

class MacroArgumentImpl implements MacroArgument {
    private Set constraints;
    private String name;
    private String comment = "";
    private StrongChangeListenerList listeners = new StrongChangeListenerList(3);

    public MacroArgumentImpl(NodeReader reader) throws StorageException {
        name = reader.getChild("name").getString();
        comment = reader.getChild("comment").getString("");
        // The stored constraints arrive as a collection and are copied into a HashSet that
        // setConstraints can later clear and refill.
        constraints = new HashSet((Collection) reader.getChild("constraints").getObject());
    }

    public MacroArgumentImpl(String name) {
        this.name = name;
        constraints = new HashSet(5);
    }

    public void setConstraints(Collection newConstraints) {
        constraints.clear();
        constraints.addAll(newConstraints);
        listeners.fireChange(this);
    }

    public void setName(String name) {
        this.name = name;
        listeners.fireChange(this);
    }

    /**
     * True when every constraint is exactly IPointObject; an empty set also yields true, since the
     * loop never runs.
     */
    public boolean isSmartPoint() {
        for (Class constraint : (Set<Class>) constraints) {
            if (!constraint.equals(IPointObject.class)) {
                return false;
            }
        }
        return true;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        listeners.fireChange(this);
    }

    /**
     * All constraints must match: a set holding only IPointObject accepts any object implementing
     * it, and an empty set accepts every object.
     */
    public boolean evaluate(ICanvasObject object) {
        for (Class constraint : (Set<Class>) constraints) {
            if (!constraint.isInstance(object)) {
                return false;
            }
        }
        return true;
    }

    public String getTypeID() {
        return "macro-argument";
    }

    public void save(NodeWriter writer) throws StorageException {
        writer.openChild("name").putString(name);
        writer.openChild("comment").putString(comment);
        writer.openChild("constraints").put(constraints);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    /**
     * The copy gets its own constraint set and an empty listener list, so edits to the copy
     * neither change the original nor notify its listeners.
     */
    public Object clone() {
        try {
            MacroArgumentImpl copy = (MacroArgumentImpl) super.clone();
            copy.constraints = new HashSet(constraints);
            copy.listeners = new StrongChangeListenerList(3);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Kernel panic!!", e);
        }
    }

}
