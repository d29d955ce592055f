/*
 * Adds to AbstractBeanModel a trigger ValueModel kept for subclasses. Both the trigger and the
 * resolver are fixed at construction.
 */
package app.binding;

import com.jgoodies.binding.value.ValueModel;

public abstract class CommittingBeanModel extends AbstractBeanModel
{
   /** Value model used as commit/flush trigger */
   protected final ValueModel commitTrigger;

   protected CommittingBeanModel(ValueModel commitTrigger, BeanTarget resolver)
   {
      super(resolver);
      this.commitTrigger = commitTrigger;
   }

}
