/*
 * Bean model whose property value models are BeanPropertyAccessors wrapped in a
 * TriggeredValueModel with the shared commit trigger. Nested models reuse the same trigger over a
 * NestedResolver.
 */
package app.binding;

import com.jgoodies.binding.value.ValueModel;

public final class DirectBeanModel extends CommittingBeanModel {

    public DirectBeanModel(ValueModel commitTrigger, Object bean) {
        this(commitTrigger, new ConstantResolver(bean));
    }

    public DirectBeanModel(ValueModel commitTrigger, BeanTarget resolver) {
        super(commitTrigger, resolver);
    }

    /**
     * Each call builds a new accessor, so two calls for the same name don't share a cache.
     */
    public ValueModel getValueModel(String propertyName) {
        return new TriggeredValueModel(
                new BeanPropertyAccessor(objectResolver, propertyName),
                commitTrigger
        );
    }

    public BeanModel getNestedModel(String propertyName) {
        return new DirectBeanModel(commitTrigger,
                new NestedResolver(objectResolver, propertyName));
    }

}
