package rus.sketchpad.global;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class ViewManagerHierarchyListener implements HierarchyListener {
    final ViewManager viewManager;
    ViewManagerHierarchyListener( ViewManager viewManager ) {
        this.viewManager = viewManager;
    }
    /**
     * @see java.awt.event.HierarchyListener#hierarchyChanged(HierarchyEvent)
     */
    public void hierarchyChanged( HierarchyEvent e ) {
        // Only parent changes of the main panel retitle the frame. The cached modified flag is
        // used, not a fresh read from the workbook.
        if ( ( e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED ) != 0 ) {
            // main panel got a new parent. Set the frame's title according with workbook's name
            viewManager.updateTitle( viewManager.workbook.getSource(), viewManager.workbookModified );
        }
    }
}
