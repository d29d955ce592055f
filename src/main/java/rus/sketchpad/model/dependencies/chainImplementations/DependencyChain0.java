/*
 * Records, for one root tracker, which other chains are attached at each numbered grade, and
 * caches the set of leaf trackers reachable from the root. Per-grade storage is three parallel
 * arrays of equal length indexed by grade: the attached chains, how many slots of each row are in
 * use, and a reusable enumerator. Attaching merges the child's cached leaves into this chain's set
 * while both caches are valid. Any detach, or attaching a child whose cache is stale, marks the
 * set stale, so the next leaf query rebuilds it from the root and the grade-1 children. Grades
 * beyond the current capacity are created on demand.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.IDependencyChain;
import rus.sketchpad.model.dependencies.LeafEnumeration;
import rus.sketchpad.model.dependencies.RootLeafEnumeration;

/**
 * A dependency chain that keeps the chains attached at each grade
 * in growable arrays, with one enumerator per grade.
 */

public final class DependencyChain0 implements IDependencyChain {
    private final DependencyTracker root;
    
    /**
     * Cached leaf set, meaningful only while leavesValid is true; after a rebuild it always
     * contains root.
     */
    private final Set leaves = new HashSet();
    /**
     * Live read-only view handed out by getLeaves, so callers see later changes to leaves but
     * cannot modify them.
     */
    private final Set leavesView = Collections.unmodifiableSet(leaves);
    private boolean leavesValid;

    // Each object (i.e. DependencyTracker) can appear at many different
    // grade levels, so every grade-related method takes a grade
    // argument.
    private DependencyChain0[][] chains;
    /**
     * Number of used slots in each row of chains; slots at or past this count are not read.
     */
    private int[] chainCounts;
    private LeafEnumeration[] enumerators;
    // True capacity of <code>chains[]</code>, <code>chainCounts[]</code>,
    // and <code>enumerators[]</code>.
    private int gradeCapacity;
    

    public DependencyChain0(DependencyTracker root) {
        this.root = root;
        // Six grades, each row starting with room for four chains.
        this.chains = new DependencyChain0[6][4];
        this.chainCounts = new int[6];
        
        // The root is the leaf at grade 0.
        this.enumerators = new LeafEnumeration[6];
        this.gradeCapacity = 6;
        this.enumerators[0] = new RootLeafEnumeration(root);
        this.chainCounts[0] = 1;
        // Every grade but 0 gets an EmptyChain0Enumeration, whose hasMoreElements is always false,
        // so leaf queries at those grades find nothing.
        for(int i = 1;i < 6;i++) {
          this.enumerators[i] = new EmptyChain0Enumeration(this, i);
          this.chainCounts[i] = 0;
        }
        
        this.leaves.add(root);
        this.leavesValid = true;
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

    /**
     * Compares by identity, not equals, walking the shared enumerator for the grade.
     */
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

    public void attachChainAtGrade(IDependencyChain o, int grade) {
      DependencyChain0 chain = (DependencyChain0)o;
      // Growing to grade + 1 entries guarantees that index grade exists.
      if(grade >= gradeCapacity)
        growGrades(grade + 1);
        
      // When the row is full it is grown. A row made by growGrades has length 0, so the first
      // attach there grows it to 8 slots: (1 - 0) / 8 + 1 = 1 block of 8. Because chainCounts[0]
      // starts at 1, a chain attached at grade 0 lands in slot 1.
      if(chainCounts[grade] == chains[grade].length)
        chains[grade] = (DependencyChain0[])growArray(chains[grade], chainCounts[grade] + 1);
      chains[grade][chainCounts[grade]++] = chain;
      // A stale child cache cannot be merged, so this cache becomes stale too; while this cache is
      // stale, nothing is merged.
      if(!chain.leavesValid) {
        this.leavesValid = false;
      }
      else if(leavesValid) {
        leaves.addAll(chain.leaves);
      }
    }

    /**
     * Removes the first chain identical to o at that grade by shifting later entries left. Unlike
     * attach, it does not grow capacity, so grade must already be below gradeCapacity. The cache
     * is marked stale even when nothing matched.
     */
    public void detachChainAtGrade(IDependencyChain o, int grade) {
        DependencyChain0[] cl = chains[grade];
        int num = chainCounts[grade];
        for(int i = 0;i < num;i++) {
            if(o == cl[i]) {
                System.arraycopy(cl, i + 1, cl, i, num - i - 1);
                chainCounts[grade]--;
                break;
            }
        }
        this.leavesValid = false;
    }

    /**
     * The same enumerator object is returned on every call for a grade, so a second call resets
     * any enumeration of that grade still in progress.
     */
    private LeafEnumeration leavesEnumerator(int grade) {
      if(grade >= gradeCapacity) growGrades(grade + 1);
      this.enumerators[grade].reset();
      return this.enumerators[grade];
    }

    
    /**
     * Increase the capacity to handle <code>nCapacity</code> different
     * grade levels.
     *
     * @param nCapacity The new capacity for the structures, which are
     * indexed by grade.
     */
    private void growGrades(int nCapacity) {
      // All three arrays start at the same length and grow by the same formula, so they stay equal
      // in length and gradeCapacity can be taken from chains alone.
      this.chains = (DependencyChain0[][])growArray(this.chains, nCapacity);
      this.chainCounts = growIntArray(this.chainCounts, nCapacity);
      this.enumerators = (LeafEnumeration[])growArray(this.enumerators, nCapacity);
      
      // Fill in the new regions
      for(int i = this.gradeCapacity;i < this.chains.length;i++) {
        this.chains[i] = new DependencyChain0[0];
        this.enumerators[i] = new EmptyChain0Enumeration(this, i);
      }
      this.gradeCapacity = this.chains.length;
    }

    /**
     * Returns a copy of cur lengthened by whole blocks so that it holds at least num entries;
     * blocks are 8 long when fewer than 16 are wanted, otherwise num long. Example: with 6 current
     * and 7 wanted, (7 - 6) / 8 + 1 = 1 block gives length 14; with 14 current and 20 wanted, one
     * block of 20 gives length 34. Array.newInstance keeps the runtime component type, so callers
     * can cast the result back.
     */
    private Object[] growArray(Object[] cur, int num) {
        int curLen = cur.length;
        int minSz;
        if(num < 16) {
            minSz = 8;
        }
        else {
            minSz = num;
        }
        int nBlocks = (num - curLen) / minSz +1;
        Object[] nx = (Object[])Array.newInstance(cur.getClass().getComponentType(), curLen + nBlocks * minSz);
        System.arraycopy(cur, 0, nx, 0, curLen);
        return nx;
    }

    /**
     * Same sizing rule as growArray but for int arrays; new slots are zero, so new grades start
     * with no chains.
     */
    private int[] growIntArray(int[] cur, int num) {
        int curLen = cur.length;
        int minSz;
        if(num < 16) {
            minSz = 8;
        }
        else {
            minSz = num;
        }
        int nBlocks = (num - curLen) / minSz +1;
        int[] nx = new int[curLen + nBlocks * minSz];
        System.arraycopy(cur, 0, nx, 0, curLen);
        return nx;
    }



    @Override
    public String toString() {
        return super.toString();
    }
    
    public void print(PrintStream o) {
        o.println(toString());
    }
    
    /**
     * Recomputes the set from root plus each grade-1 child's getLeaves, which may rebuild that
     * child first; children at other grades are not visited here.
     */
    private void rebuildLeaves() {
      leaves.clear();
      leaves.add(root);
      for(int i = 0; i < chainCounts[1];i++)
        leaves.addAll(chains[1][i].getLeaves());
      this.leavesValid = true;
    }
}
