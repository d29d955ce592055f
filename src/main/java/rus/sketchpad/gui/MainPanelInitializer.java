/*
 * Runs on the event thread during applet initialization. It takes the "main-panel" bean, installs
 * it as the only child of the applet's content pane, stores the "application" bean on the applet
 * and installs CanvasResizer for it. Any failure is logged and reported in a root error dialog
 * with the root cause.
 */
package rus.sketchpad.gui;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.helpers.ContentLayout;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

class MainPanelInitializer implements Runnable
{
    final SketchpadApplet applet;

    MainPanelInitializer(SketchpadApplet applet)
    {
        this.applet = applet;
    }

    public void run()
    {
        try
        {
            applet.mainPanel = (SketchpadPanel) applet.initializer.getBean("main-panel");
            // A Swing component has only one parent, so a panel reused from an earlier start is
            // first removed from where it was.
            if (applet.mainPanel.getParent() != null)
            {
                applet.mainPanel.getParent().remove(applet.mainPanel); //detach the panel from its previous parent
            }
            applet.getContentPane().removeAll();
            applet.getContentPane().setLayout(new ContentLayout());
            applet.getContentPane().add(applet.mainPanel, "Center");

            applet.application = (IApplicationGlobal) applet.initializer.getBean("application");

            CanvasResizer.install(applet.application);
        }
        catch (Throwable e)
        {
            SketchpadApplet.log.error("Error in initialize", e);
            Dialogs.showRootError(SketchpadResources.formatMessage("error.applet-startup", Diagnostics.rootCause(e)));
        }
    }
}
