package rus.sketchpad.model.dependencies.chainImplementations;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.LeafEnumeration;

/**
 * An empty enumerator, as if the set of enumerated elements
 * were empty.
 */
class EmptyChain0Enumeration implements LeafEnumeration {
    final DependencyChain0 chain;
  private final int grade;
  public EmptyChain0Enumeration(DependencyChain0 chain, int grade) {
        this.chain = chain;
        this.grade = grade;
    }

    /**
     * Nothing to rewind. nextElement() returns null rather than throwing, so callers must check
     * hasMoreElements() first.
     */
    public void reset() {}
    
    public boolean hasMoreElements() { return false; }

    public DependencyTracker nextElement() { return null;}
}
