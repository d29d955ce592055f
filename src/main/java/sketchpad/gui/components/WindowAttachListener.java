/*
 * Each time the owning GathererPanel gets a new parent, this records the window it now sits in and
 * adds the panel's window adapter to that window. An adapter already registered there is not added
 * again. With no window ancestor, parentWindow becomes null and nothing is registered.
 */
package sketchpad.gui.components;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowListener;

import javax.swing.SwingUtilities;

class WindowAttachListener implements HierarchyListener {
    final GathererPanel owner;

    WindowAttachListener(GathererPanel gathererPanel) {
        owner = gathererPanel;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
            owner.parentWindow = SwingUtilities.getWindowAncestor(owner);
            if (owner.parentWindow != null) {
                final WindowListener[] lists = (WindowListener[]) owner.parentWindow.getListeners(WindowListener.class);
                for (int i = 0; i < lists.length; i++) {
                    WindowListener list = lists[i];
                    // Identity comparison: only this same adapter instance counts as already
                    // registered.
                    if (list == owner.windowAdapter)
                        return;
                }
                owner.parentWindow.addWindowListener(owner.windowAdapter);
            }
        }
    }
}
