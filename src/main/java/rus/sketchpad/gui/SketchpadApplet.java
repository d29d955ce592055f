/*
 * Browser applet wrapper. The constructor registers components and the look and feel, init builds
 * the program from the applet's parameters and installs the main panel, start loads the
 * construction named by the "construction" parameter, stop clears the workbook, and destroy stops
 * the timer and drops references. The browser calls these in the usual applet order init, start,
 * stop, destroy, and start and stop may repeat. Swing work is pushed to the event thread with
 * invokeAndWait, so each lifecycle call returns only when that work is done.
 */
package rus.sketchpad.gui;

import java.awt.Frame;
import java.net.URL;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.InitializerFactory;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

public class SketchpadApplet extends JApplet
{
    final static Log log = LogFactory.getLog(SketchpadApplet.class);

    public static final String APPLET_WAS_STARTED = "appletWasStarted()";

    /**
     * Null until MainPanelInitializer sets it, and null again after destroy; a non-null value
     * makes a later init skip program initialization.
     */
    protected IApplicationGlobal application;
    SketchpadPanel mainPanel;
    final IProgramInitializer initializer = InitializerFactory.getProgramInitializer("applet");

    public SketchpadApplet() throws Exception
    {
        SwingHelper.registerComponents();
        SwingHelper.installSystemLookAndFeel();
    }

    public void init()
    {
        // The root frame is the nearest enclosing Frame, or null when the applet has none.
        SwingHelper.setRootFrame((Frame) SwingUtilities.getAncestorOfClass(Frame.class, this));
        initializeApplet();
    }

    //Build a Properties object from the parameter list returned by getParameterInfo()
    private Properties buildParameterProperties()
    {
        String[][] si = getParameterInfo();
        Properties p = new Properties();
        for (int i = 0; i < si.length; i++)
        {
            String name = si[i][0];

            // indexOf greater than zero keeps names with a dot after the first character, so
            // "main-panel.showStatus" is copied and "construction" is not; parameters missing from
            // the page are skipped.
            if (name.indexOf('.') > 0)
            { //ignore parameters that don't fit our naming scheme
                String value = getParameter(name);
                if (value != null)
                {
                    p.setProperty(name, value);
                }
            }
        }

        return p;
    }

    public void start()
    {
        loadConstruction();
    }

    public void stop()
    {
        try
        {
            SwingUtilities.invokeAndWait(new WorkbookClearTask(this));
        }
        catch (Throwable e)
        {
            log.error("Error in stopping applet", e);
        }
    }

    public void destroy()
    {
        if (application != null)
        {
            application.getActionDispatcher().getTimer().stop();
        }

        application = null;
        mainPanel = null;
    }

    private void initializeApplet()
    {
        try
        {
            if (application == null)
            {
                initializer.doInitialize(buildParameterProperties());
            }

            SwingUtilities.invokeAndWait(new MainPanelInitializer(this));
        }
        catch (Throwable e)
        {
            log.error("Error in initialize", e);
            Dialogs.showRootError(SketchpadResources.formatMessage(
                "error.applet-startup",
                Diagnostics.rootCause(e)
            ));
        }
    }

    private void loadConstruction()
    {
        String constrUrl = getParameter("construction");
        if (constrUrl != null)
        {
            try
            {
                URL documentBase = getDocumentBase();
                // A relative parameter value is resolved against the hosting page's document base;
                // an absolute URL is used as given.
                final ContentSource source = ResourceFactory.forUrl(new URL(documentBase, constrUrl));

                // Errors thrown by the loader arrive wrapped by invokeAndWait and are reported
                // with their root cause.
                SwingUtilities.invokeAndWait(new ConstructionLoader(this, source, constrUrl));
            }
            catch (Throwable e)
            {
                log.error("Error loading construction from '" + constrUrl + "'", e);
                Dialogs.showRootError(SketchpadResources.formatMessage(
                    "error.loading-construction",
                    constrUrl,
                    Diagnostics.rootCause(e)
                ));
            }
        }
    }

    public String[][] getParameterInfo()
    {
        return new String[][]{
            {"construction", "url", "url of construction to show"},
            {"main-panel.showStatus", "boolean", "show status panel"}
        };
    }
}
