package app.editor;

/**
 * Name scope of arithmetic editor 
 */
public interface NameResolver {

    boolean isDefined(String name);

    /**
     * The formatter decides how the resolved value is written as text.
     */
    String resolve(String name, ObjectFormatter formatter);

    NameResolver getChild(String name);
}
