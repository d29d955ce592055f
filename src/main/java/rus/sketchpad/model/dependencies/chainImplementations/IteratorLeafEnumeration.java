/*
 * Wraps an iterator over DependencyChain2's grade lists as an Enumeration, forwarding
 * hasMoreElements and nextElement to it one for one.
 */
package rus.sketchpad.model.dependencies.chainImplementations;

import java.util.Enumeration;
import java.util.Iterator;

/*
 * Adapts an Iterator to an Enumeration.
 */
class IteratorLeafEnumeration implements Enumeration {
  final Iterator it;
  final DependencyChain2 chain;
  
  IteratorLeafEnumeration(DependencyChain2 chain, Iterator it) {
    this.chain = chain;
    this.it = it;
  }
          
  public boolean hasMoreElements() { return it.hasNext(); }
  public Object nextElement() { return it.next(); }
}
