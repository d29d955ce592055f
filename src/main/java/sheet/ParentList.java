package sheet;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.iterators.IteratorChain;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPropertyExpression;

/**
 * Read-only list view that puts the glue's parents first, then each expression's parents in
 * iteration order. Sizes and offsets are recomputed from owner on every call.
 */
class ParentList extends AbstractList {
    ParentList (AbstractCanvasObject owner_) {super (); owner = owner_;}
    final AbstractCanvasObject owner;

    /**
     * Provides the type of the given parent in the list, just as being associated with the given
     * position there.
     */
    public Class getParentType (int i) {
       if (i < owner.glue.getParents ().size ()) return owner.glue.getParentType (i);
       else {
          // Shifts the index past the glue's parents. For example, with 2 glue parents, index 3
          // becomes index 1 into the expressions.
          i -= owner.glue.getParents ().size ();
          return owner.expressions.getParentType (i);
       }
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @return the element at the specified position in this list.
     *
     * @throws IndexOutOfBoundsException if the index is out of
     *            range (index < 0 || index >= size()).
     */
   public ICanvasObject get (int i) {
      if (i < owner.glue.getParents ().size ()) return (ICanvasObject)owner.glue.getParents ().get (i);
      else {
         // Same shift as in getParentType. Each expression's parent count is then subtracted until
         // the index falls inside one of them.
         i -= owner.glue.getParents ().size ();
         for (Iterator ipe = owner.expressions.iterator (); ipe.hasNext ();) {
            List parents = ((IPropertyExpression)ipe.next ()).getParents ();
            if (i < parents.size ()) return (ICanvasObject)parents.get (i);
            else i -= parents.size ();
          }
       }
       // Reached when the index is at least size(). ArrayIndexOutOfBoundsException is a subclass
       // of IndexOutOfBoundsException, so the documented contract holds.
       throw new ArrayIndexOutOfBoundsException ("Too big index :" + i + " then size = " + size ());    
    }

   public int size () {
    int size = owner.glue.getParents ().size ();
    if (! owner.expressions.isEmpty ()) {
        for (Iterator i = owner.expressions.iterator (); i.hasNext ();)
            size += ((IPropertyExpression)i.next ()).getParents ().size ();
    }
    return size;
   }
   
   /**
    * Chains iterators in the same order that get() uses. Without expressions, the glue's iterator
    * is returned directly.
    */
   public Iterator iterator () {
      if (! owner.expressions.isEmpty ()) {
         IteratorChain $ = new IteratorChain ();
         $.addIterator (owner.glue.getParents ().iterator ());
         for (Iterator ipe = owner.expressions.iterator (); ipe.hasNext ();)
            $.addIterator (((IPropertyExpression)ipe.next ()).getParents ().iterator ());
         return $;
      } else return owner.glue.getParents ().iterator ();
   }
}
