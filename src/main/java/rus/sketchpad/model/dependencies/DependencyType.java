/*
 * Kinds of dependency; each ordinal indexes the per-type arrays in a tracker.
 */
package rus.sketchpad.model.dependencies;

public enum DependencyType {
    PARENT,
    CHILD,
    MOVEMENT,
    SMART,
    PRESENTATION,
    TSMART,
    USED_BY,
}
