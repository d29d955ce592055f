/*
 * Something that computes a value from any number of arguments.
 */
package expr.core;

public interface Evaluable {
    Object evaluate(Object... args);
}
