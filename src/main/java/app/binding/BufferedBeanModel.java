/*
 * Builds property and nested bean models that all share one undo transaction, commit trigger and
 * wrapper factory. A property request wraps a BeanPropertyAccessor over the current object
 * resolver in a BufferedValueModel. A nested path gets a new BufferedBeanModel whose resolver is a
 * NestedResolver chained to this one, so the shared trio passes down unchanged to every depth.
 */
package app.binding;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.sketchpad.commands.UndoTransaction;
import com.jgoodies.binding.value.ValueModel;

public final class BufferedBeanModel extends CommittingBeanModel {
  private final static Log log = LogFactory.getLog(BufferedBeanModel.class);
  protected final UndoTransaction tx;

  protected final ValueWrapperFactory resolverFactory;

  /**
   * Creates a buffered bean model for the domain object which
   * exposes domain properties for binding to visual components.
   *
   * @param domainObject The bean to be adapted.
   */

  public BufferedBeanModel(UndoTransaction transaction, ValueModel commitTrigger, BeanTarget domainObject, ValueWrapperFactory resolverFactory) {
    super(commitTrigger, domainObject);

    this.tx = transaction;
    this.resolverFactory = resolverFactory;
  }

  /**
   * Delegates to the main constructor, adapting a plain object through a ConstantResolver.
   */
  public BufferedBeanModel(UndoTransaction transaction, ValueModel commitTrigger, Object domainObject, ValueWrapperFactory resolverFactory) {
    this(transaction, commitTrigger, new ConstantResolver(domainObject), resolverFactory);

  }

  public ValueModel getValueModel(String propertyName) {
    return new BufferedValueModel(new BeanPropertyAccessor(objectResolver, propertyName), commitTrigger, tx, resolverFactory);
  }

  /**
   * The nested model receives the same transaction object, so edits at any depth go to one tx.
   */
  public BeanModel getNestedModel(String nestedPath) {
    return new BufferedBeanModel(tx, commitTrigger, new NestedResolver(objectResolver, nestedPath), resolverFactory);
  }


}
