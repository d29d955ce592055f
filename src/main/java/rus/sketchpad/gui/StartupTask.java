/*
 * Finishes desktop startup on the event thread. It initializes the program and shows the maximized
 * main frame. It then either loads the file named by the first argument into the workbook or
 * clears the workbook, installs CanvasResizer and logs the elapsed time. Toolbar preparation is
 * queued as a later event, so it runs after this task returns.
 */
package rus.sketchpad.gui;

import java.awt.Dimension;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.settings.Codec;
import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.CanvasResizer;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

class StartupTask implements Runnable
{
    final String[] args;
    final long startTime;

    StartupTask(String[] args, long startTime)
    {
        this.args = args;
        this.startTime = startTime;
    }

    public void run()
    {
        try
        {
            // Unlike the applet, no parameter properties are passed here.
            Main.initializer.doInitialize(null);

            final JFrame mainFrame = (JFrame) Main.initializer.getBean("main-frame");

            // The 400 by 400 size is what the frame returns to when it is restored from the
            // maximized state.
            mainFrame.setSize(new Dimension(400, 400));
            mainFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
            mainFrame.setVisible(true);

            final IApplicationGlobal applicationImpl = (IApplicationGlobal) Main.initializer.getBean("application");
            final IWorkbook workbookImpl = (IWorkbook) Main.initializer.getBean("workbook");

            // Only args[0] is used; a load failure is logged and shown in a dialog, but startup
            // still continues.
            if (args.length >= 1)
            {
                final Codec codec = (Codec) Main.initializer.getBean("global-factory");
                try
                {
                    workbookImpl.load(ResourceFactory.forFile(new File(args[0])), codec);
                }
                catch (Exception e)
                {
                    Main.log.error("Error in loading file " + args[0], e);
                    Dialogs.showRootError(SketchpadResources.formatMessage(
                            "error.loading-construction",
                            args[0],
                            Diagnostics.rootCause(e)
                    ));
                }
            }
            else
            {
                workbookImpl.clear();
            }

            CanvasResizer.install(applicationImpl);

            // Milliseconds since main started, logged at warn level.
            Main.log.warn("startup time:" + (System.currentTimeMillis() - startTime));

            SwingUtilities.invokeLater(new ToolbarSetupTask(this));
        }
        catch (Exception e)
        {
            // Failures here are only logged; no dialog is shown.
            Main.log.error("Error occured during startup: ", e);
        }
    }

}
