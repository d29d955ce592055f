/*
 * Workbook listener that resets the owning ActionDispatcher whenever a non-null sheet becomes
 * active; changes to the sheet list alone are ignored.
 */
package app.action;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbookSheetListener;

/**
 * сбрасывает диспетчер при смене активного листа
 */
class ActiveSheetResetListener implements IWorkbookSheetListener {

	final ActionDispatcher owner;

	ActiveSheetResetListener(ActionDispatcher d) {
		this.owner = d;
	}

	public void sheetListChanged() {
		// nothing to do.
	}

	public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
		if (newSheet != null) {
			owner.reset();
		}
	}

}
