/*
 * Runnable that resizes the active sheet's canvas to fit its view, reading the enabled and started
 * flags, the active sheet and the view from a shared CanvasResizer. It does nothing unless both
 * flags are set, a sheet and view exist, and the sheet's autoresize setting is on.
 */
package rus.sketchpad.helpers;

import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.EditorView;

class AutoResizeTask implements Runnable {

    final CanvasResizer resizer;

    AutoResizeTask(CanvasResizer resizer) {
        this.resizer = resizer;
    }

    public void run() {
        CanvasResizer.log.info("auto-resize:" + resizer.enabled + ", needCheck:" + resizer.started);
        if (resizer.enabled && resizer.started) {
            EditorView view = resizer.getViewCanvas2();
            if (resizer.activeSheet == null || view == null) {
                return;
            }

            if (resizer.activeSheet.getSettings().isAutoresize()) {
                ModelHelpers.normalizeCanvasSize(resizer.activeSheet, view);
            }
        }
    }
}
