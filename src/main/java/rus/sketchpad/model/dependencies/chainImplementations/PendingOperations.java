package rus.sketchpad.model.dependencies.chainImplementations;

import java.util.ArrayList;

/*
 * Queue of deferred operations that flushes its chain once
 * it reaches DependencyChain2.flushThreshold entries.
 */
class PendingOperations extends ArrayList {
  final DependencyChain2 chain;
  
  PendingOperations(DependencyChain2 chain) {
    this.chain = chain;
  }
  /**
   * Fires at exactly the threshold; flushPending clears the list, so adds never push the size past
   * it.
   */
  public boolean add(Runnable r) {
    super.add(r);
    if(size() == DependencyChain2.flushThreshold) chain.flushPending();
    return true;
  }
  @Override
  public boolean add(Object o) {
    return add((Runnable)o);
  }
};
