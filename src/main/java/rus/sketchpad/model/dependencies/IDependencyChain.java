/*
 * Contract for a collection of leaf trackers grouped by integer grade, with membership queries,
 * printing, and attaching or detaching other chains at a grade.
 */
package rus.sketchpad.model.dependencies;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Set;

public interface IDependencyChain {

    Set getLeaves();
    boolean doesContainLeaf(DependencyTracker item);

    boolean doesContainLeafAtGrade(DependencyTracker item, int grade);
    Enumeration getLeavesAtGrade(int grade);

    void attachChainAtGrade(IDependencyChain right, int grade);
    void detachChainAtGrade(IDependencyChain right, int grade);

    void print(PrintStream out);
}
