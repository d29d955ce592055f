/*
 * Tests whether a value can be wrapped, and wraps it as a BeanTarget.
 */
package app.binding;

public interface ValueWrapperFactory
{
    boolean canWrap(Object value);
    BeanTarget wrap(Object instance);
}
