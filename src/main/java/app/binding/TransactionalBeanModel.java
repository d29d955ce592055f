/*
 * Bean model whose property value models are BeanPropertyAccessors wrapped in a
 * TransactionalValueModel with one UndoTransaction. Nested models reach the nested bean through a
 * NestedResolver and are handed the same transaction, so every model in the tree shares one
 * transaction instance. The bean can be given directly or through a BeanTarget.
 */
package app.binding;

import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

public final class TransactionalBeanModel extends AbstractBeanModel
{
    /** Transaction handed to the value models of the properties */
    protected final UndoTransaction transaction;

    public TransactionalBeanModel(UndoTransaction transaction, BeanTarget resolver)
    {
        super(resolver);
        this.transaction = transaction;
    }

    public TransactionalBeanModel(UndoTransaction transaction, Object bean)
    {
        this(transaction, new ConstantResolver(bean));
    }

    public ValueModel getValueModel(String propertyName)
    {
        return new TransactionalValueModel(
                new BeanPropertyAccessor(objectResolver, propertyName),
                transaction
        );
    }

    public BeanModel getNestedModel(String propertyName)
    {
        return new TransactionalBeanModel(
                transaction,
                new NestedResolver(objectResolver, propertyName)
        );
    }

}
