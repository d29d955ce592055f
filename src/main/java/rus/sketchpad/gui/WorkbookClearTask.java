/*
 * Runs on the event thread when the applet stops: it stops all timers, clears the workbook and
 * calls popController when a default controller exists; the applet's application must already be
 * set.
 */
package rus.sketchpad.gui;

import app.sketchpad.controller.SheetController;

class WorkbookClearTask implements Runnable
{
    final SketchpadApplet applet;

    WorkbookClearTask(SketchpadApplet applet)
    {
        this.applet = applet;
    }

    public void run()
    {
        final SheetController controller = applet.application.getActionDispatcher();
        controller.getTimer().stopAll();
        applet.application.getWorkbook().clear();
        if (controller.getDefaultController() != null)
        {
            controller.popController();
        }
        SketchpadApplet.log.info("workbook cleared");
    }
}
