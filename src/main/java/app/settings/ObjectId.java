/*
 * Wraps the string of an id or ref-id attribute. Two ids are equal when their strings are, so they
 * work as map keys.
 */
package app.settings;

/**
 * Идентификатор сохраняемого объекта (значение атрибутов id / ref-id).
 */
public final class ObjectId {
    private final String id;

    public ObjectId(String id) {
        this.id = id;
    }

    public String getString() {
        return id;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ObjectId)) return false;
        // Compares with instanceof; the class is final, so no subclass can make equality
        // one-sided.
        return id.equals(((ObjectId) o).id);
    }

    public int hashCode() {
        return id.hashCode();
    }

    public String toString() {
        return id;
    }
}
