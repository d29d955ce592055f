/*
 * Desktop entry point: main prints JVM details, sets the Mac OS X properties and menu hooks, makes
 * Russian the default locale with the system look and feel, creates the "application" initializer
 * and queues StartupTask on the event thread. The static initializer field is shared with
 * StartupTask and with the handleAbout, handleQuit and handlePreferences callbacks. Each callback
 * looks up the "application" bean and runs one named command. The Mac properties are read when AWT
 * starts, so they are set before any Swing work.
 */
package rus.sketchpad.gui;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import logging.config.LogConfigLoader;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.initializers.IProgramInitializer;
import rus.sketchpad.gui.initializers.InitializerFactory;
import rus.sketchpad.helpers.Utils;

public class Main
{
    final static Log log = LogFactory.getLog(Main.class);

    /**
     * Set in main before StartupTask is queued; StartupTask and the three handlers below read it.
     */
    static IProgramInitializer initializer;

    //starting point
    public static void main(String[] args) throws Exception
    {
        final long startTime = System.currentTimeMillis();

        printSystemInfo();

        configureMacOS();

        initLocale();

        initializer = InitializerFactory.getProgramInitializer("application");

        // Further startup runs on the event dispatch thread, where Swing components must be
        // created.
        SwingUtilities.invokeLater(new StartupTask(args, startTime));
    }

    private static void printSystemInfo()
    {
        System.out.println("JVM-Version:" + System.getProperty("java.version"));
        System.out.println("JVM-Vendor:" + System.getProperty("java.vendor"));
        System.out.println("Log provider:" + log.getClass());

        // The loader is created only for what its constructor does; the instance is not kept.
        new LogConfigLoader();
    }

    private static void configureMacOS()
    {
        if (Utils.isMacOSX())
        {
            // Each property is set only when absent, so a value given on the command line wins.
            if (System.getProperty("apple.laf.useScreenMenuBar") == null)
                System.setProperty("apple.laf.useScreenMenuBar", "true");

            if (System.getProperty("com.apple.mrj.application.apple.menu.about.name") == null)
                System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Sketchpad");

            if (System.getProperty("apple.awt.brushMetalRounded") == null)
                System.setProperty("apple.awt.brushMetalRounded", "true");

            //configure mac specific stuff
            try
            {
                // The Apple classes are reached by reflection so this code also loads where they
                // don't exist; any failure here is logged and startup continues.
                Class appClass = Class.forName("com.apple.eawt.Application");
                Class listenerClass = Class.forName("com.apple.eawt.ApplicationListener");

                Method getApplicationMethod = appClass.getMethod("getApplication");
                Method addListenerMethod = appClass.getMethod("addApplicationListener", new Class[]{listenerClass});
                Method addPreferencesMethod = appClass.getMethod("addPreferencesMenuItem");
                Method addAboutMethod = appClass.getMethod("addAboutMenuItem");
                Method setPreferencesEnabledMethod = appClass.getMethod("setEnabledPreferencesMenu", new Class[]{boolean.class});

                MacAppHandler handler = new MacAppHandler();

                // The dynamic proxy implements the listener interface and passes each listener
                // call to MacAppHandler.
                Object proxy = Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[]{listenerClass}, handler);

                // getApplication is static, hence the null receiver.
                Object application = getApplicationMethod.invoke(null);

                addPreferencesMethod.invoke(application);
                addAboutMethod.invoke(application);
                setPreferencesEnabledMethod.invoke(application, true);
                addListenerMethod.invoke(application, proxy);
            }
            catch (Throwable e)
            {
                log.error(e);
            }
        }
    }

    public static void handleAbout()
    {
        try
        {
            // Any exception from the lookup or from the command is logged rather than passed to
            // the caller.
            final IApplicationGlobal global = (IApplicationGlobal) initializer.getBean("application");
            global.getViewManager().getCommandManager().getCommand("about").execute();
        }
        catch (Exception e)
        {
            log.error("Error in handleAbout", e);
        }
    }

    public static void handleQuit()
    {
        try
        {
            final IApplicationGlobal global = (IApplicationGlobal) initializer.getBean("application");
            global.getViewManager().getCommandManager().getCommand("exit").execute();
        }
        catch (Exception e)
        {
            log.error("Error in handleQuit", e);
        }
    }

    public static void handlePreferences()
    {
        try
        {
            final IApplicationGlobal global = (IApplicationGlobal) initializer.getBean("application");
            global.getViewManager().getCommandManager().getCommand("construction-defaults").execute();
        }
        catch (Exception e)
        {
            log.error("Error in handlePreferences", e);
        }
    }

    private static void initLocale()
    {
        try
        {
            // The third argument is the locale variant; setDefault affects later formatting that
            // relies on the default locale.
            final Locale ru = new Locale("ru", "RU", "Cp1251");
            Locale.setDefault(ru);
            SwingHelper.installSystemLookAndFeel();
        }
        catch (Exception e)
        {
            log.error("Error occured during startup: ", e);
        }
    }
}
