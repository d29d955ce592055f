/*
 * Resolver that defines no names: isDefined is always false, resolve gives null and getChild
 * returns itself.
 */
package app.editor;

public class EmptyNamesResolver implements NameResolver {
    public boolean isDefined(String expression) {
        return false;
    }

    public String resolve(String expression, ObjectFormatter formatter) {
        return null;
    }

    public NameResolver getChild(String expression) {
        return this;
    }
}
