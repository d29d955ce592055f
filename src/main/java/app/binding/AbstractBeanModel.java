/*
 * Supplies the shared parts of a BeanModel over a BeanTarget that is asked for the current bean on
 * every call, so the bean may change between calls. Property types and the set of readable
 * property names are found by reflection through Commons BeanUtils PropertyUtils. Subclasses add
 * the value models and the nested models.
 */
package app.binding;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractBeanModel implements BeanModel
{
    private static final Log log = LogFactory.getLog(AbstractBeanModel.class);

    protected final BeanTarget objectResolver;

    protected AbstractBeanModel(BeanTarget resolver)
    {
        this.objectResolver = resolver;
    }

    public Class getPropertyType(String propertyName)
    {
        try {
            Object bean = objectResolver.getObject();
            Class type = PropertyUtils.getPropertyType(bean, propertyName);
            // A null type means PropertyUtils reported no type for the name, so null is returned
            // without reading the value.
            if (type == null)
                return null;
            else {
                // Use the runtime class of the current value unless it is null
                Object value = PropertyUtils.getProperty(bean, propertyName);
                // For example, a property declared as Object that holds an Integer reports
                // Integer.class.
                if (value == null)
                    return type;
                else
                    return value.getClass();
            }
        }
        catch (Exception e) {
            // Any exception, including one caused by a null bean, is logged and becomes a null
            // result instead of being thrown.
            log.error("Error in getPropertyType:" + e.getMessage());
            return null;
        }
    }

    public Set describeSimpleProperties()
    {
        try {
            // describe reads every readable property, but only the names are kept.
            return PropertyUtils.describe(getBean()).keySet();
        } catch (Exception e) {
            throw new BeanAccessException("Can't describe bean '" + getBean() + "'", e);
        }
    }

    public Class getBeanType()
    {
        return getBean().getClass();
    }

    public Object getBean()
    {
        return objectResolver.getObject();
    }
}
