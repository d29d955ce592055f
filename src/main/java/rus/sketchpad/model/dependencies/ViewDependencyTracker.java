/*
 * Tracks the dependencies of one owner for every DependencyType and spreads changes along them.
 * For each type it keeps a chain, which dependsOn searches, and a list of trackers that depend on
 * this one. addDependency registers a dependent and sends it this chain at depth 1. Each receiving
 * tracker attaches that chain at the event's depth and forwards the same data to its own
 * dependents at depth + 1. Invalidation follows the same listener lists.
 */
package rus.sketchpad.model.dependencies;

import java.util.Collection;

import syvero.AddedDependenciesData;
import syvero.ChangeData;
import syvero.DependencyEvent;
import syvero.RemovedDependenciesData;

public class ViewDependencyTracker implements DependencyTracker {

    private final DependencyListener owner;
    /**
     * Indexed by DependencyType ordinal; each chain comes from DependencyChainFactory with this
     * tracker as owner, so its class follows the factory's setup.
     */
    private final IDependencyChain[] chains =
            new IDependencyChain[DependencyType.values().length];
    /**
     * Also indexed by ordinal: the trackers that depend on this one for that type and receive its
     * events and invalidations.
     */
    private final DependencyTrackerList[] listeners =
            new DependencyTrackerList[DependencyType.values().length];

    public ViewDependencyTracker(DependencyListener owner) {
        this.owner = owner;
        for (DependencyType dependencyType : DependencyType.values()) {
            chains[dependencyType.ordinal()] =
                    DependencyChainFactory.create(this);
            listeners[dependencyType.ordinal()] = new DependencyTrackerList(5);
        }
    }

    public void handleEvent(DependencyEvent event) {
        DependencyType dependencyType = event.getDependencyType();
        ChangeData eventData = event.getEventData();
        int depth = event.getDepth();
        IDependencyChain chain = chains[dependencyType.ordinal()];

        // Added data attaches the sender's chain at the event depth, and removed data detaches it;
        // any other ChangeData changes nothing here but is still forwarded.
        if (eventData instanceof AddedDependenciesData) {
            chain.attachChainAtGrade(((AddedDependenciesData) eventData)
                    .getAddedDependencies(), depth);
        } else if (eventData instanceof RemovedDependenciesData) {
            chain.detachChainAtGrade(((RemovedDependenciesData) eventData)
                    .getRemovedDependencies(), depth);
        }

        DependencyTrackerList listenerList = listeners[dependencyType.ordinal()];
        // One level deeper: a tracker reached from addDependency at depth 1 forwards depth 2, and
        // its dependents then attach the same chain at grade 2, and so on.
        DependencyEvent newEvent =
                new DependencyEvent(dependencyType, eventData, depth + 1);
        // Only the first size() entries of the returned array are visited.
        int count = listenerList.size();
        DependencyTracker[] array = listenerList.getTrackers();
        for(int i = 0; i < count; i++) {
            array[i].handleEvent(newEvent);
        }
    }

    public void addDependency(DependencyType dependencyType, DependencyTracker item) {
        if(item == this) {
            throw new IllegalStateException(item.getImpersonatedObject()
                    + " can't depend on itself!");
        }

        // The dependent is registered before it receives this chain, so it attaches the chain at
        // grade 1.
        listeners[dependencyType.ordinal()].addTracker(item);
        item.handleEvent(new DependencyEvent(dependencyType, new AddedDependenciesData(
                chains[dependencyType.ordinal()]), 1));
    }

    public void removeDependency(DependencyType dependencyType, DependencyTracker item) {
        if(item == this) {
            throw new IllegalStateException(item.getImpersonatedObject()
                    + " can't depend on itself!");
        }

        // Invalidation goes out while the item is still listed, so the departing dependent is
        // notified before it detaches this chain.
        notifyInvalidated(dependencyType);
        listeners[dependencyType.ordinal()].remove(item);
        item.handleEvent(new DependencyEvent(dependencyType, new RemovedDependenciesData(
                chains[dependencyType.ordinal()]), 1));
    }

    public boolean dependsOn(DependencyType dependencyType, DependencyTracker tracker) {
        // Answered only by looking the tracker up among this type's chain leaves.
        return chains[dependencyType.ordinal()].doesContainLeaf(tracker);
    }

    public Collection getLeaves2(DependencyType dependencyType) {
        return chains[dependencyType.ordinal()].getLeaves();
    }

    public void notifyInvalidated(DependencyType dependencyType) {
        DependencyTrackerList listenerList = listeners[dependencyType.ordinal()];
        int count = listenerList.size();
        DependencyTracker[] array = listenerList.getTrackers();
        for(int i = 0; i < count; i++) {
            array[i].hierarchyInvalidated(dependencyType, this);
        }
    }

    public DependencyListener getImpersonatedObject() {
        return owner;
    }

    public void hierarchyInvalidated(DependencyType dependencyType,
                                     DependencyTracker sender) {
        // The owner hears with the original sender; notifyInvalidated then relays with this
        // tracker as sender, spreading it downward.
        owner.hierarchyInvalidated(dependencyType, sender);
        notifyInvalidated(dependencyType);
    }

    public DependencyTracker getDependencyTracker() {
        return this;
    }

    public void dumpDependencies() {
        // Prints each type's chain, then each type's dependents, to standard output.
        System.out.println("Dependency tracker for " + owner);

        System.out.println("Leaf of chains:");
        for (DependencyType dependencyType : DependencyType.values()) {
            IDependencyChain chain = chains[dependencyType.ordinal()];
            System.out.println("  " + dependencyType + ":");
            chain.print(System.out);
        }

        System.out.println("Root of chains:");
        for (DependencyType dependencyType : DependencyType.values()) {
            DependencyTrackerList listenerList = listeners[dependencyType.ordinal()];
            System.out.print("  " + dependencyType + ": ");
            for (DependencyTracker listener : (Iterable<DependencyTracker>) listenerList) {
                System.out.print(listener + "; ");
            }
            System.out.println();
        }
    }

    public String toString() {
        return owner.toString();
    }
}
