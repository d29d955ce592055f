/*
 * Graph node that takes dependency events and gains or loses dependents for each dependency type.
 */
package rus.sketchpad.model.dependencies;

import syvero.DependencyEvent;

public interface DependencyNode {
    void handleEvent(DependencyEvent event);
    void addDependency(DependencyType dependencyType, DependencyTracker item);
    void removeDependency(DependencyType dependencyType, DependencyTracker item);
}
