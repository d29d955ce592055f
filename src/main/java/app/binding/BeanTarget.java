/*
 * Supplies, on demand, the bean object that property models read and write.
 */
package app.binding;

public interface BeanTarget {
   Object getObject();
}
