/*
 * Loads a construction from a content source into the applet's workbook, then queues an
 * AppletStartedNotifier on the Swing event thread. A load failure is logged and shown in an error
 * dialog with the root cause, and the notifier is queued in either case.
 */
package rus.sketchpad.gui;

import javax.swing.SwingUtilities;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

class ConstructionLoader implements Runnable {
    final ContentSource construction;
    /**
     * Used only to name the source in the log entry and the error dialog; the content itself comes
     * from construction.
     */
    final String fileName;
    final SketchpadApplet applet;

    ConstructionLoader(SketchpadApplet applet, ContentSource construction, String fileName) {
        this.applet = applet;
        this.construction = construction;
        this.fileName = fileName;
    }

    public void run() {
        try {
            applet.application.getWorkbook().load(construction, applet.application.getGlobalFactory());
        }
        catch (Exception e) {
            SketchpadApplet.log.error("Error loading construction from '" + fileName + "'", e);
            Dialogs.showRootError(SketchpadResources.formatMessage("error.loading-construction", fileName, Diagnostics.rootCause(e)));
        }
        SwingUtilities.invokeLater(new AppletStartedNotifier(this));
    }
}
