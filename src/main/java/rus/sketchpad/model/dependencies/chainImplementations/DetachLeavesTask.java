/*
 * A queued detach which, when run, removes another chain's per-grade entries from the shifted
 * grades of the owning chain.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

class DetachLeavesTask implements Runnable {
  final int grade;
  final DependencyChain2 other;
  final DependencyChain2 chain;
  
  DetachLeavesTask(DependencyChain2 chain, int grade, DependencyChain2 other) {
    this.chain = chain;
    this.grade = grade;
    this.other = other;
  }

  public void run() {
    // Creating all target grades first keeps gradeList within depth inside the loop.
    chain.ensureDepth(grade + other.getDepth());
    for(int i = 0;i < other.getDepth();i++) {
      chain.gradeList(i + grade, true).removeAll(other.gradeList(i, false));
    }
    chain.trim();
  }
}
