/*
 * Contract for turning any object into its display text.
 */
package app.editor;

public interface ObjectFormatter {
    String toString(Object o);
}
