/*
 * Combines the listener and node roles, adding per-type dependency queries, invalidation broadcast
 * and debug dumping.
 */
package rus.sketchpad.model.dependencies;

import java.util.Collection;

public interface DependencyTracker extends DependencyListener, DependencyNode {
    boolean dependsOn(DependencyType dependencyType, DependencyTracker tracker);
    Collection getLeaves2(DependencyType dependencyType);
    void notifyInvalidated(DependencyType dependencyType);
    DependencyListener getImpersonatedObject();
    void dumpDependencies();
}
