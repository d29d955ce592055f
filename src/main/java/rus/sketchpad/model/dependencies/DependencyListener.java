/*
 * Callback for an invalidated hierarchy of one dependency type; also yields its tracker.
 */
package rus.sketchpad.model.dependencies;

public interface DependencyListener {

    void hierarchyInvalidated(DependencyType dependencyType,
                              DependencyTracker sender);

    DependencyTracker getDependencyTracker();
}
