package app.binding;

/** Wrapper for all objects. It's simply holds the object without need to check for validity
 *  of the object to wrap for the specifix factory (all may be wrapped). */
public class ChangeBuffer implements ValueWrapperFactory {

    /**
     * Accepts every value, including null. wrap only holds the instance.
     */
    public boolean canWrap(Object value) {
        return true;
    }

    public BeanTarget wrap(Object instance) {
        return new ConstantResolver(instance);
    }

}
