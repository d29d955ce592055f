/*
 * Stores, per grade, the list of trackers at that depth below the root, so attaching another chain
 * at grade g copies its grade i entries into grade g + i of this chain. Detaches are queued as
 * DetachLeavesTask runnables in a PendingOperations list. They are applied by flushPending before
 * queries, before an attach, or once the queue reaches flushThreshold entries. The flat leaf set
 * is cached: attaches merge into it while both caches are valid, and any detach marks it stale, so
 * the next leaf query flushes and rebuilds it from all grades.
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

/**
 * This is a grade-list-based incremental implementation.
 * It supports grade-specific attach and detach methods,
 * as well as leaves queries (overall and for a grade parameter).
 * <p>
 * Detachments are deferred until the next query or until
 * enough of them are pending.
 */
public class DependencyChain2 implements IDependencyChain {
  /**
   * Slots below depth each hold a list; slots at or above depth may be null.
   */
  private ArrayList[] grades;
  private final Set leaves = new HashSet();
  private boolean leavesValid = true;
  private final Set leavesView = Collections.unmodifiableSet(this.leaves);
  /**
   * Number of live grades; trim can bring it back to 0, which isEmpty reports.
   */
  private int depth = 0;
  static int flushThreshold = 32;
  /**
   * Deferred operations, run by <code>flushPending()</code>.
   */
  private List pending;
  
  /**
   * Starts with no grades at all, unlike the root constructor.
   */
  public DependencyChain2() {
    this.grades = new ArrayList[25];
    this.pending = new PendingOperations(this);
  }
    
  public DependencyChain2(DependencyTracker root) {
    this.grades = new ArrayList[25];
    this.pending = new PendingOperations(this);

    // Four empty grades are created up front, with the root as the only entry at grade 0.
    ensureDepth(4);
    gradeList(0, true).add(root);
    leaves.add(root);
  }
  
  public boolean isEmpty() {
    flushPending();
    return depth == 0;
  }
  
  public int getMaxDepth() {
    flushPending();
    return getDepth();
  }
  
  final int getDepth() {
    return depth;
  }

  
  public Set getLeaves() {
    // Only a stale cache can have queued detaches: detach marks the cache stale, and nothing marks
    // it valid again except a rebuild, which flushes first. So a valid cache is returned without
    // flushing.
    if(!leavesValid) {
      flushPending();
      rebuildLeaves();
    }
    return leavesView;
  }

  public boolean doesContainLeaf(DependencyTracker leaf) {
    if(!leavesValid) {
      flushPending();
      rebuildLeaves();
    }
    return leaves.contains(leaf);
  }

  public boolean doesContainLeafAtGrade(DependencyTracker leaf, int grade) {
    flushPending();
    if(grade >= depth) return false;
    // Matches by equals, through ArrayList.contains.
    return grades[grade].contains(leaf);
  }

  public Enumeration getLeavesAtGrade(int grade) {
    flushPending();
    ArrayList leavesAtGrade = gradeList(grade, false);
    if(leavesAtGrade == null) {
      return iteratorEnumeration(Collections.EMPTY_LIST.iterator());
    }
    // The iterator runs over the live grade list, so an attach or a flushed detach on this chain
    // during enumeration makes the fail-fast ArrayList iterator throw.
    return iteratorEnumeration(Collections.unmodifiableCollection(leavesAtGrade).iterator());
  }

  private Enumeration iteratorEnumeration(Iterator it) {
    return new IteratorLeafEnumeration(this, it);
  }
  
  /**
   * Return the list of DependencyTracker's at <code>grade</code>,
   * or null if <code>grade</code> is beyond the current depth and
   * <code>possiblyCreate</code> is false.
   */
  final ArrayList gradeList(int grade, boolean possiblyCreate) {
    if(grade >= depth) {
      if(possiblyCreate) {
        ensureDepth(grade);
        return grades[grade];
      }
      else return null;
    }
    return grades[grade];
  }
  
  public void attachChainAtGrade(IDependencyChain o, int grade) {
    DependencyChain2 chain = (DependencyChain2)o;
    
    // Queued detaches must run before new entries are copied in; otherwise a later flush could
    // also remove matching entries that this attach adds.
    if(!pending.isEmpty()) {
      flushPending();
    }
    
    // Flushing the other chain first makes its depth and grade lists current before they are
    // copied.
    chain.flushPending();
    int toInsert = chain.getDepth();
    
    // Make sure we have enough grades to handle
    // the number we'll be inserting...
    ensureDepth(grade + toInsert);
    
    // Entries are copied, not linked. Attaching a depth-3 chain at grade 2 appends its grades 0, 1
    // and 2 to this chain's grades 2, 3 and 4, and later changes to that chain do not show here.
    for(int i = 0;i < toInsert;i++) {
      ArrayList sub = chain.gradeList(i, false);
      ArrayList base = gradeList(i + grade, false);
      base.addAll(sub);
    }
    
    if(leavesValid && chain.leavesValid) {
      leaves.addAll(chain.leaves);
    } else {
      leavesValid = false;
    }
  }
  
  public void detachChainAtGrade(IDependencyChain o, int grade) {
    DependencyChain2 chain = (DependencyChain2)o;
    
    // The actual removal of leaves is deferred.
    this.leavesValid = false;
    // The task keeps a reference to chain and reads its grades when it runs, not now.
    this.pending.add(new DetachLeavesTask(this, grade, chain));
  }
        
  /**
   * Make sure there are at least <code>newDepth</code> grades.
   */
  final void ensureDepth(int newDepth) {
    if(newDepth <= depth) return;
    // Example: depth 25 in a 25-slot array, asked for 27, gets a 32-slot array. Only the first
    // depth slots are copied, and the new grades get fresh lists.
    if(grades.length < newDepth) {
      ArrayList[] newGrades = new ArrayList[newDepth + 5];
      
      System.arraycopy(grades, 0, newGrades, 0, depth);
      this.grades = newGrades;
    }
    
    for(int i = depth;i < newDepth;i++) {
      grades[i] = new ArrayList(4);
    }
    depth = newDepth;
  }

  /** Get rid of trailing empty lists. */
  final void trim() {
    // Stops at the first non-empty grade from the top, so empty grades below it stay.
    while(depth > 0 && grades[depth - 1].isEmpty()) {
      grades[depth - 1] = null;
      depth--;
    }
  }
  
  public void print(PrintStream o) {
    flushPending();
    for(int i = 0;i < depth;i++) {
      ArrayList lst = grades[i];
      o.print("    " + i + ": ");
      for(Iterator it = lst.iterator();it.hasNext();) {
        o.print(it.next() + "; ");
      }
      o.println();
    }
  }
  
  @Override
  public String toString() {
    flushPending();
    StringBuffer buf = new StringBuffer();
    for(int i = 0;i < depth;i++) {
      ArrayList lst = grades[i];
      buf.append("    ").append(i).append(": ");
      for(Iterator it = lst.iterator();it.hasNext();) {
        buf.append(it.next()).append("; ");
      }
      buf.append("\n");
    }
    return buf.toString();
  }
  
  final void flushPending() {
    // Tasks run in queue order and touch only grades and depth, never pending, so this iteration
    // is not disturbed.
    if(pending.isEmpty()) return;
    for(Iterator it = pending.iterator();it.hasNext();) {
      Runnable r = (Runnable)it.next();
      r.run();
    }
    pending.clear();
  }
  
  /**
   * Builds the union of every live grade list; callers flush queued detaches first, so removed
   * entries are not collected.
   */
  private void rebuildLeaves() {
    this.leaves.clear();
    for(int gradeni = 0;gradeni < depth;gradeni++) {
      ArrayList gradelst = grades[gradeni];
      this.leaves.addAll(gradelst);
    }
    leavesValid = true;
  }
}
