/*
 * BeanTarget that reads a property of the parent target's bean on each call, so a chain of
 * NestedResolvers walks the property path afresh every time.
 */
package app.binding;

import org.apache.commons.beanutils.PropertyUtils;

public final class NestedResolver implements BeanTarget
{
    private final BeanTarget parentResolver;
    private final String propertyName;

    public NestedResolver(BeanTarget parent, String propertyName)
    {
        this.parentResolver = parent;
        this.propertyName = propertyName;
    }

    public Object getObject()
    {
        try
        {
            return PropertyUtils.getProperty(parentResolver.getObject(), propertyName);
        }
        catch (Exception e)
        {
            // Any failure, including a null parent bean, becomes a BeanAccessException. The parent
            // is resolved a second time only to build the message.
            throw new BeanAccessException("Can't get property '" + propertyName +
                "' of bean '" + parentResolver.getObject() + "'", e);
        }
    }

    public String toString()
    {
        return "NestedResolver: [" + parentResolver + "]:[" + propertyName + "]";
    }
}
