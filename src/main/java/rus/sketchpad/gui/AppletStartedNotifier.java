/*
 * Runnable that tells the host page, through the loader's applet, that the applet has started; any
 * failure is logged as a warning and swallowed.
 */
package rus.sketchpad.gui;

class AppletStartedNotifier implements Runnable
{
    final ConstructionLoader applet;

    AppletStartedNotifier(ConstructionLoader loader)
    {
        this.applet = loader;
    }

    public void run()
    {
        try
        {
            applet.applet.application.executeHostCommand(SketchpadApplet.APPLET_WAS_STARTED);
        }
        catch (Throwable e)
        {
            SketchpadApplet.log.warn("Tried to inform host page -- failed:" + e.getMessage());
        }
    }
}
