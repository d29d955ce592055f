/*
 * Keeps the ordered list of selected canvas objects for one sheet and reports changes two ways: a
 * selected or unselected call per object to detailed listeners, and one shared change event per
 * operation that changed anything. Most mutating calls reject objects outside the sheet and skip
 * objects that ModelHelpers reports as unselectable. The manager also listens to the root frame,
 * so objects removed from the frame leave the selection.
 */
package sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.IFrameListener;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.helpers.StrongChangeListenerList;
import rus.sketchpad.helpers.SelectionListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;

/**
 * Selection of the objects of a sheet.
 */
class SelectionManager implements IFrameListener, ISelection {
   
   /**
    * Must be built after the sheet's root frame exists, because it registers itself there to
    * receive objectRemoved.
    */
   public SelectionManager (Sheet sheet_) {
      sheet = sheet_;
      sheet.getRootFrame ().addFrameListener (this);
    }

    /**
     * Both list accessors return the same unmodifiable view over selected, so callers see later
     * changes but cannot edit the list.
     */
    public List list () {return persistentView;}
    public boolean empty () {return selected.isEmpty ();}
    public List getPersistentObjects () {return persistentView;}
    public boolean hasPersistentObjects () {return ! selected.isEmpty ();}
    public boolean contains (ICanvasObject co) {
      if (co == null) throw new NullPointerException ("Can't select null object");
      return selected.contains (co);
    }

   /**
    * Selectability is tested first. An unselectable object returns false without any membership
    * check, while a selectable object outside the sheet throws. An object that is already selected
    * returns false and fires nothing.
    */
   public boolean add (ICanvasObject co) {
      if (co == null) throw new NullPointerException ("Can't select null object");
      if (ModelHelpers.isSelectable (co, sheet)) {
         if (! sheet.contains (co)) 
            throw new IllegalArgumentException ("Can't select object not in sheet:" + co);
         if (! selected.contains (co)) {
            selected.add (co);
            selectionListeners.notifySelected (co);
            changeSupport.fireEvent (changeEvent);
            return true;
         }
    }
    return false;
   }

    /**
     * Replaces current selection (if any) with just provided object.
     */    
    public boolean replaceWith (ICanvasObject co) {
		if (co == null) throw new NullPointerException ("Can't select null object");
        if (! sheet.contains (co)) 
            throw new IllegalArgumentException ("Can't select object not in sheet:" + co);
        // Skips the change only when the selection is already exactly this one object. With [a]
        // selected, replaceWith(a) returns false. With [a, b], it unselects a and b, selects a,
        // and returns true. An unselectable object returns false and leaves the selection
        // unchanged.
        if (ModelHelpers.isSelectable (co, sheet) && (selected.size () != 1 || ! selected.contains (co))) {
            // Removal goes through the iterator so the list can shrink while it is walked. Each
            // object is dropped before its listeners are told.
            Iterator i = selected.iterator ();
            while (i.hasNext ()) {
                ICanvasObject o = (ICanvasObject)i.next ();
                i.remove ();
                selectionListeners.notifyUnselected (o); 
            }
            selected.add (co);
            selectionListeners.notifySelected (co);
            changeSupport.fireEvent (changeEvent);
            return true;
         }
         return false;
    }

    public boolean replaceWith (List cos) {
        if (! sheet.containsAll (cos)) 
            throw new IllegalArgumentException ("Can't select objects not in sheet:" + cos);
        
        // List equality depends on order, so passing [a, b] when the selection is [b, a] still
        // rebuilds the selection.
        if (selected.equals (cos) ) return false;
        final Iterator i = selected.iterator ();
        while (i.hasNext ()) {
            final ICanvasObject o = (ICanvasObject)i.next ();
            i.remove ();
            selectionListeners.notifyUnselected (o); 
        }
        // Unselectable entries are skipped, but the event still fires and true is returned even if
        // nothing ends up selected.
        for (Iterator icoi = cos.iterator (); icoi.hasNext ();  ) {
            final ICanvasObject co = (ICanvasObject)icoi.next ();
            if (ModelHelpers.isSelectable (co, sheet)) {
                selected.add (co);
                selectionListeners.notifySelected (co);
            }
        }
        changeSupport.fireEvent (changeEvent);
        return true;
    }
   
   public boolean add (Collection cos) {
      // An empty collection skips the membership test, adds nothing and returns false without
      // firing.
      if (! sheet.containsAll (cos) && ! cos.isEmpty ()) 
        throw new IllegalArgumentException ("Can't select objects not in sheet:" + cos);      
      boolean changed = false;
      for (Iterator i = cos.iterator (); i.hasNext ();) {
         ICanvasObject co = (ICanvasObject)i.next ();
         if (! selected.contains (co) && ModelHelpers.isSelectable (co, sheet)) {
            selected.add (co);
            selectionListeners.notifySelected (co);
            changed = true;
        }
      }
     // A batch fires one change event, however many objects it added.
     if (changed) changeSupport.fireEvent (changeEvent);
      return changed;
    }

   public boolean remove (Collection cos) {
      if (! sheet.containsAll (cos)) 
         throw new IllegalArgumentException ("Can't select objects not in sheet:" + cos);
      boolean changed = false;
      Iterator i = selected.iterator ();
      while (i.hasNext ()) {
         final ICanvasObject co = (ICanvasObject)i.next ();
         // On this path listeners are told before the object leaves the list, so during
         // notifyUnselected the object still appears in list().
         if (cos.contains (co)) {
            selectionListeners.notifyUnselected (co);
            i.remove ();
            changed = true;
         }
      }
      if (changed) changeSupport.fireEvent (changeEvent);
      return changed;
   }
   
   public boolean remove (ICanvasObject co) {
      if (co == null) throw new NullPointerException ("Can't select null object");
      if (! sheet.contains (co)) 
         throw new IllegalArgumentException ("Can't unselect object not in sheet:" + co);
      // Returns false for a sheet object that was not selected. In that case neither the listeners
      // nor the change event fire.
      boolean $ = selected.remove (co);
      if ($) {
         selectionListeners.notifyUnselected (co);
         changeSupport.fireEvent (changeEvent);
      }
      
         return $;
   }

   public boolean clear () {
      // Captured before the loop empties the list, because it decides both whether the event fires
      // and what is returned.
      boolean empty = selected.isEmpty ();      
      for (Iterator i = selected.iterator (); i.hasNext ();) {
         ICanvasObject co = (ICanvasObject)i.next ();
         i.remove ();
         selectionListeners.notifyUnselected (co);
      }
      if (! empty) changeSupport.fireEvent (changeEvent);
      return ! empty;   
   }

   public void addChangeListener (ChangeListener cl) {changeSupport.addListener (cl);}
   public void removeChangeListener (ChangeListener cl) {changeSupport.removeListener (cl);}
   public void addSelectionListener (IDetailedSelectionListener l) {selectionListeners.addListener (l);}
   public void removeSelectionListener (IDetailedSelectionListener l) {selectionListeners.removeListener (l);}


   public void objectAdded (ICanvasObject co, IFrameObject frame){}   
   /**
    * Objects leaving the root frame are dropped without a membership check, since they are already
    * gone from the sheet.
    */
   public void objectRemoved (ICanvasObject co, IFrameObject frame) {
      if (selected.remove (co)) {
         selectionListeners.notifyUnselected (co);
         changeSupport.fireEvent (changeEvent);
      }
   }
   public void objectUidChanged (ICanvasObject co, IFrameObject frame, String oldUid, String newUid) {}   
   public void objectChanged (ICanvasObject co, IFrameObject frame) {}
   
   private final List selected = new ArrayList ();
   private final List persistentView = Collections.unmodifiableList (selected);
   private final StrongChangeListenerList changeSupport = new StrongChangeListenerList (5);
   private final SelectionListenerList selectionListeners = new SelectionListenerList (3);
   /**
    * One event instance, with this manager as its source, is reused for every notification.
    */
   private final ChangeEvent changeEvent = new ChangeEvent (this);
   private final Sheet sheet;
}
