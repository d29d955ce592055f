/*
 * Exposes one named property of the bean supplied by a BeanTarget as a value model, reading and
 * writing it through PropertyUtils. The first successful read is cached, and later reads return
 * the cache. Changes made to the bean outside setValue are therefore not seen by getValue, and
 * neither is a resolver that starts returning another bean. setValue writes the property through,
 * updates the cache and fires a change event from the old value to the new one.
 */
package app.binding;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;

public final class BeanPropertyAccessor extends AbstractValueModel
{
    private final BeanTarget resolver;
    private final String propertyName;

    /** Cached value to avoid unnecessary reflection.
     */
    private transient Object cachedValue = null;
    /**
     * Tells a cached null apart from "not read yet", which cachedValue alone can't do.
     */
    private boolean valueCached = false;

    public BeanPropertyAccessor(BeanTarget resolver, String propertyName)
    {
        this.resolver = resolver;
        this.propertyName = propertyName;
    }

    public Object getValue() {
        if (! valueCached) {
            Object bean = getBean();
            try {
                cachedValue = PropertyUtils.getProperty(bean, propertyName);
                // The flag is set only after a successful read, so a failed read is tried again on
                // the next call.
                valueCached = true;
            }
            catch (InvocationTargetException e)
            {
                throw new BeanAccessException("Can't get '" + propertyName +
                        "' on bean " + bean, e);
            }
            catch (IllegalAccessException e)
            {
                throw new BeanAccessException("Can't get '" + propertyName +
                        "' on bean " + bean, e);
            }
            catch (NoSuchMethodException e)
            {
                // NoSuchMethodException means there is no readable getter for this name.
                throw new BeanAccessException("The property '" + propertyName + "' is not readable.", e);
            }
        }

        return cachedValue;
    }

    private Object getBean() {
        Object bean = resolver.getObject();
        // Fails here with a message that names the resolver, instead of passing a null bean to
        // PropertyUtils.
        if (bean == null)
            throw new NullPointerException("Get object == null :" + resolver);
        return bean;
    }

    public void setValue(Object newValue) {
        Object bean = getBean();
        try {
            // The old value is read before the write so the event can carry it. On a first call
            // this reads the property.
            Object oldValue = getValue();
            PropertyUtils.setProperty(bean, propertyName, newValue);
            // The cache takes the argument as it was passed, rather than reading the property
            // back.
            cachedValue = newValue;
            valueCached = true;
            // Fires only after the write succeeded. A failing setProperty throws before this point
            // and leaves the cache unchanged.
            fireChangeEvent(oldValue, newValue);
        }
        catch (InvocationTargetException e)
        {
            throw new BeanAccessException("Can't set '" + propertyName +
                    "' on bean " + bean, e);
        }
        catch (IllegalAccessException e)
        {
            throw new BeanAccessException("Can't set '" + propertyName +
                    "' on bean " + bean, e);
        }
        catch (NoSuchMethodException e)
        {
            throw new BeanAccessException("The property '" + propertyName + "' of the '" + bean +
                "' is not writeable.", e);
        }
    }

    public String toString()
    {
        return "PropertyValueModel: [" + resolver + "]:[" + propertyName + "]";
    }

}
