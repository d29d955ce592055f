/*
 * Keeps the same contract as the array-based chain, but stores per-grade lists of attached chains
 * and per-grade enumerators in two parallel ArrayLists indexed by grade. Leaf caching works the
 * same way: attaching merges a valid child cache, and detaching or attaching a stale child marks
 * the cache stale. The next leaf query then rebuilds it from the root and the children at grade 1.
 * Grades past the end of the lists are added on demand by ensureGrades, which keeps both lists the
 * same size.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.IDependencyChain;
import rus.sketchpad.model.dependencies.LeafEnumeration;
import rus.sketchpad.model.dependencies.RootLeafEnumeration;

public class DependencyChain1 implements IDependencyChain {
    private final DependencyTracker root;
    
    private final Set leaves = new HashSet();
    private final Set leavesView = Collections.unmodifiableSet(leaves);
    private boolean leavesValid;
  
    private List chainLists;
    private List enumerators;

    public DependencyChain1(DependencyTracker root) {
        this.root = root;

        chainLists = new ArrayList(0);
        enumerators = new ArrayList(0);
        
        // Grade 0 stands for the root itself: it has no chain list, only an enumerator over the
        // root.
        chainLists.add(null);
        enumerators.add(new RootLeafEnumeration(root));
        
        for(int i = 1;i < 0;i++) {
          chainLists.add(new ArrayList(0));
          enumerators.add(new EmptyChain1Enumeration(this, i));
        }
        
        leaves.add(root);
        leavesValid = true;
    }

    public Set getLeaves() {
      if(!leavesValid) {
        rebuildLeaves();
      }
      return leavesView;
    }

    public boolean doesContainLeaf(DependencyTracker leaf) {
      if(!leavesValid)
        rebuildLeaves();
      return leaves.contains(leaf);
    }

    public boolean doesContainLeafAtGrade(DependencyTracker leaf, int grade) {
        Enumeration en = leavesEnumerator(grade);
        while(en.hasMoreElements()) {
            if(leaf == en.nextElement()) return true;
        }
        return false;
    }

    public Enumeration getLeavesAtGrade(int grade) {
        return leavesEnumerator(grade);
    }

  
    /**
     * Children are kept in insertion order, and the same chain may be added more than once.
     */
    public void attachChainAtGrade(IDependencyChain o, int grade) {
        DependencyChain1 chain = (DependencyChain1)o;
        if(grade >= chainLists.size()) ensureGrades(grade + 1);
        ((List)chainLists.get(grade)).add(chain);
        if(!chain.leavesValid) {
          this.leavesValid = false;
        }
        else if(leavesValid) {
          leaves.addAll(chain.leaves);
        }
    }

    public void detachChainAtGrade(IDependencyChain o, int grade) {
        // A grade never created holds nothing, so there is nothing to remove. Otherwise
        // List.remove drops the first element equal to o, and the cache is marked stale either
        // way.
        if(grade >= chainLists.size()) return;
        ((List)chainLists.get(grade)).remove(o);
        this.leavesValid = false;
    }
    
    /**
     * Returns the shared enumerator for the grade after a reset, so a second call restarts any
     * enumeration of that grade already in progress. New grades get an EmptyChain1Enumeration,
     * which reports no elements.
     */
    private LeafEnumeration leavesEnumerator(int grade) {
      if(grade >= chainLists.size()) ensureGrades(grade + 1);
      LeafEnumeration en = (LeafEnumeration)enumerators.get(grade);
      en.reset();
      return en;
    }

    
    /**
     * Increase the capacity to handle <code>nCapacity</code> different
     * grade levels.
     *
     * @param nCapacity The new capacity for the structures, which are
     * indexed by grade.
     */
    private void ensureGrades(int nCapacity) {
      // Appends one list and one enumerator per missing grade; both lists grow together, so an
      // index valid for chainLists is valid for enumerators.
      int curSize = chainLists.size();
      for(int i = curSize;i < nCapacity;i++) {
        chainLists.add(new ArrayList(0));
        enumerators.add(new EmptyChain1Enumeration(this, i));
      }
    }

    
    @Override
    public String toString() {
        return super.toString();
    }
    
    public void print(PrintStream o) {
        o.println(toString());
    }
    
    /**
     * Only children attached at grade 1 are visited; each contributes its own getLeaves, which may
     * rebuild that child first.
     */
    private void rebuildLeaves() {
      leaves.clear();
      leaves.add(root);
      for(Iterator it = ((List)chainLists.get(1)).iterator();it.hasNext();) {
        leaves.addAll(((DependencyChain1)it.next()).getLeaves());
      }
        this.leavesValid = true;
    }
}
