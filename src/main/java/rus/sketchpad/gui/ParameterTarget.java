package rus.sketchpad.gui;

/**
 * Implemented by items that accept parameters by name.
 */
public interface ParameterTarget
{
    /**
     * Sets a named parameter.
     *
     * @param name  Name of parameter to change
     * @param value Value of parameter to change
     * @return True if accepted by the item, false otherwise
     */
    boolean setParameter(String name, Object value);
}
