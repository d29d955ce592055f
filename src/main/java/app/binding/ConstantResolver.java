/*
 * BeanTarget that always returns the one object given at construction, which may be null.
 */
package app.binding;

public final class ConstantResolver implements BeanTarget
{
    private final Object bean;

    public ConstantResolver(Object bean)
    {
        this.bean = bean;
    }

    public Object getObject()
    {
        return bean;
    }

    public String toString()
    {
        return "BeanResolver:[" + bean + "]";
    }
}
