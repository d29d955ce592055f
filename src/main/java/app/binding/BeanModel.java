package app.binding;

import com.jgoodies.binding.value.ValueModel;

/**
 * Binding view of one bean: a value model per property, and sub models for nested properties.
 */
public interface BeanModel
{
    /** Get ValueModel for reading and writing property
     */
    ValueModel getValueModel(String propertyName);

    /** Get simple property type */
    Class getPropertyType(String propertyName);

    /** Get sub bean model for nested property */
    BeanModel getNestedModel(String propertyName);

    /** Get class of underlying bean */
    Class getBeanType();

    /** Get underlying bean instance */
    Object getBean();
}
