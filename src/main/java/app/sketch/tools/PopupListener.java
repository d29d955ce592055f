/*
 * Raises the owning tool's suppressed flag as its popup menu is about to show, and clears it again
 * when the menu hides or is cancelled.
 */
package app.sketch.tools;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupListener implements PopupMenuListener {
  final MultiFilterTool owner;

  PopupListener(MultiFilterTool owner) {
    this.owner = owner;
  }

  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    owner.suppressed = true;
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    owner.suppressed = false;
  }

  public void popupMenuCanceled(PopupMenuEvent e) {
    owner.suppressed = false;
  }
}
