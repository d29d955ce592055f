package rus.sketchpad.global;

/**
 * Reacts on whole change in workbook state, for example creating new sheet.
 *
 */
final class ViewManagerWorkbookListener implements IWorkbookChangeListener, IWorkbookSheetListener {
    final ViewManager viewManager;

    ViewManagerWorkbookListener( ViewManager viewManager ) {
        this.viewManager = viewManager;    
    }
    
    /**
     * @see rus.sketchpad.global.IWorkbookSheetListener#sheetListChanged()
     */
    public void sheetListChanged() {
        // Also reselects the active canvas, because prepareCanvas ends with updateActiveSheet.
        viewManager.prepareCanvas();
    }

    /**
     * @see rus.sketchpad.global.IWorkbookSheetListener#activeSheetChanged(rus.sketchpad.global.ISheet, rus.sketchpad.global.ISheet)
     */
    public void activeSheetChanged( ISheet oldSheet, ISheet newSheet ) {
        viewManager.updateActiveSheet();
    }

    /**
     * @see rus.sketchpad.global.IWorkbookChangeListener#dataChanged()
     */
    public void dataChanged() {
        // get current document modification state and document source then compare them to known ones
        if ( viewManager.workbookModified != viewManager.workbook.isModified() ||
                viewManager.workbook.getSource() != viewManager.workbookSource ) {
            // modification state, source, or both have changed
            viewManager.workbookModified = viewManager.workbook.isModified();
            // Both cached values are updated before the title, so a repeated event with no real
            // change does nothing.
            viewManager.workbookSource = viewManager.workbook.getSource();
            viewManager.updateTitle( viewManager.workbook.getSource(), viewManager.workbookModified );
        }
    }

    public void guiRecofigured() {
        // Uses the dispatcher stored by attach; it is null before attach.
        viewManager.rebuildGui( viewManager.adisp );
    }
}
