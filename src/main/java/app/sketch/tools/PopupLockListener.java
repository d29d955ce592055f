/*
 * Locks the owning FilterTool owner's event handling while a popup menu is visible, and unlocks it
 * when the menu hides or is cancelled.
 */
package app.sketch.tools;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupLockListener implements PopupMenuListener
{
   final FilterTool outer;

   PopupLockListener(FilterTool outer)
   {
      this.outer = outer;
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e)
   {
      outer.getOwner().lockEvents();

   }

   public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
   {
      outer.getOwner().unlockEvents();

   }

   public void popupMenuCanceled(PopupMenuEvent e)
   {
      outer.getOwner().unlockEvents();

   }
}
