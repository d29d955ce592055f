/*
 * Holds the application-wide services passed to its constructor and returns them through getters,
 * and runs the platform-dependent actions: host scripts, URLs, mail and help. The constructor
 * registers this object with the scripting context, the workbook and the action dispatcher, then
 * stores it as the static instance that getApplication returns. URL and mail handling branch on
 * appletMode, using the enclosing applet's context in applet mode and BrowserLauncher otherwise.
 * Failures to open URLs or help are shown in error dialogs instead of being thrown.
 */
package rus.sketchpad.global;

import help.HelpBroker;
import help.HelpOpener;

import app.sketchpad.scripting.ScriptingContext;

import app.sketchpad.controller.SheetController;

import java.applet.Applet;
import java.awt.Frame;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.BrowserLauncher;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

import app.settings.SettingsStore;
import app.settings.ApplicationSettings;
import app.settings.ConstructionDefaults;

/**
 * Application, executing all platform-dependent or I/O stuff. The last created
 * application object is held by a single static instance.
 */
public final class SketchpadApplication implements IApplicationGlobal {
    private static final Log log = LogFactory.getLog(SketchpadApplication.class);
    /**
     * Built in the constructor from this object, after every other field has been assigned.
     */
    private final HelpOpener helpBroker;
    private final IWorkbook workbook;
    private final IViewManager viewManager;
    private final SheetController actionDispatcher;
    private final SettingsStore globalSettings;
    private final ConstructionDefaults constructionDefaults;
    private final ModeSettings modeSettings;
    private final IGlobalFactory globalFactory;
    private final ScriptingContext globalContext;
    /**
     * Chooses between the applet-context path and the desktop-launcher path in openURL and
     * sendMail.
     */
    private final boolean appletMode;
    private final ApplicationSettings applicationSettings;

    /**
     * Creates the application and registers it with the global context, the workbook
     * and the action dispatcher.
     */
    public SketchpadApplication(IGlobalFactory globalFactory, IViewManager viewManager, IWorkbook workbook, SheetController actionDispatcher,
            SettingsStore globalSettings, ConstructionDefaults constructionDefaults, ApplicationSettings applicationSettings, ModeSettings modeSettings,
            ScriptingContext globalContext, boolean appletMode) throws Exception {
        this.appletMode = appletMode;
        this.globalFactory = globalFactory;
        this.globalSettings = globalSettings;
        this.applicationSettings = applicationSettings;
        this.constructionDefaults = constructionDefaults;
        this.viewManager = viewManager;
        this.globalContext = globalContext;
        // The scripting context gets this object as its scope object under the name "application".
        this.globalContext.setScopeObject(this);
        this.globalContext.setName("application");
        this.workbook = workbook;
        // The workbook and the dispatcher receive this object before construction finishes, so
        // fields assigned later (modeSettings, actionDispatcher, helpBroker) are still null if
        // they are read during these calls.
        this.workbook.setApplication(this);
        this.modeSettings = modeSettings;
        this.actionDispatcher = actionDispatcher;
        this.actionDispatcher.attachApplication(this);
        this.helpBroker = HelpBroker.create(this);
        // Only one instance is tracked, so a second construction replaces the first and only logs
        // a warning.
        if (instance != null) {
            log.warn("previous instance overwritten:" + instance);
        }
        instance = this;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getGlobalContext()
     */
    public ScriptingContext getGlobalContext() {
        return globalContext;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getApplicationSettings()
     */
    public ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getConstructionDefaults()
     */
    public ConstructionDefaults getConstructionDefaults() {
        return constructionDefaults;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getMainVindow()
     */
    public Frame getMainVindow() {
        // Not stored in a field; the current root frame is looked up on each call.
        return SwingHelper.getRootFrame();
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getGlobalSettings()
     */
    public SettingsStore getGlobalSettings() {
        return globalSettings;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getActionDispatcher()
     */
    public SheetController getActionDispatcher() {
        return actionDispatcher;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getViewManager()
     */
    public IViewManager getViewManager() {
        return viewManager;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getWorkbook()
     */
    public IWorkbook getWorkbook() {
        return workbook;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getModeSettings()
     */
    public ModeSettings getModeSettings() {
        return modeSettings;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getGlobalFactory()
     */
    public IGlobalFactory getGlobalFactory() {
        return globalFactory;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#executeHostCommand(java.lang.String)
     */
    public Object executeHostCommand(String script) throws Exception {
        // The applet is found by walking up from the active canvas component; outside an applet
        // the method falls through to the exception at the end.
        Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent());
        if (applet != null) {
            // check for JavaScript ability of browser
            Class<?> JSObject = Class.forName("netscape.javascript.JSObject");
            Method getWindow = JSObject.getMethod("getWindow", Applet.class);
            Method call = JSObject.getMethod("call", String.class, Object[].class);
            Method eval = JSObject.getMethod("eval", String.class);
            // getWindow is static, so it is invoked with a null receiver.
            Object win = getWindow.invoke(null, applet);
            log.info(script);
            // The eval result is returned unchanged, after both the script and the result are
            // logged.
            Object out = eval.invoke(win, script);
            log.info(" -> '" + out + "'");
            return out;
        }
        throw new Exception("Can't find Applet ancestor");
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#openURL(java.net.URL)
     */
    public boolean openURL(URL url) {
        if (appletMode) {
            try {
                Applet applet = (Applet) SwingUtilities.getAncestorOfClass(Applet.class, viewManager.getViewCanvas().getComponent());
                // A missing applet gives a null here, and the resulting exception is caught by the
                // Throwable handler below.
                applet.getAppletContext().showDocument(url, "_blank");
                return true;
            } catch (Throwable e) {
                Dialogs.showRootError(SketchpadResources.formatMessage("error.opening-url", url, Diagnostics.rootCause(e)));
            }
        } else {
            try {
                return BrowserLauncher.openHelp(url.toExternalForm());
            } catch (Throwable e) {
                Dialogs.showRootError(SketchpadResources.formatMessage("error.opening-url", url, Diagnostics.rootCause(e)));
            }
        }
        // Reached only after an exception was caught and shown, because both successful paths
        // return earlier.
        return false;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#sendMail(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public boolean sendMail(String to, String from, String subject, String text) throws Exception {
        // URLEncoder turns spaces into '+', but mailto readers expect %20, so every '+' is
        // rewritten; for example "a b" becomes "a+b", then "a%20b". A literal '+' in the text is
        // already encoded as %2B, so the rewrite does not touch it.
        String body = URLEncoder.encode(text, MAIL_ECONDING).replaceAll("\\+", "%20");
        String topic = URLEncoder.encode(subject, MAIL_ECONDING).replaceAll("\\+", "%20");
        if (appletMode) {
            // In applet mode errors are caught and shown by openURL; the desktop branch calls
            // BrowserLauncher directly, so its exceptions reach the caller. The to and from values
            // are placed into the URL without encoding.
            return openURL(new URL(String.format(MAILTO_URL_FORMAT, to, from, topic, body)));
        } else {
            return BrowserLauncher.openHelp(new URL(String.format(MAILTO_URL_FORMAT, to, from, topic, body)).toExternalForm());
        }
    }

    /**
     * Stores current instance of application
     */
    private static SketchpadApplication instance;

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#showHelp(java.lang.String)
     */
    public void showHelp(String key) {
        try {
            // A false result gets a localized message naming the key, while an exception shows its
            // own message and is also logged with its stack trace.
            if (!helpBroker.openHelp(key)) {
                Dialogs.showRootError(SketchpadResources.formatMessage("error.help.cant-open", key));
            }
        } catch (Exception ex) {
            Dialogs.showRootError(ex.getMessage());
            log.error("Error opening help '" + key + "'", ex);
        }

    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#getHelpBroker()
     */
    public HelpOpener getHelpBroker() {
        return helpBroker;
    }

    /**
     * @see rus.sketchpad.global.IApplicationGlobal#refresh()
     */
    public void refresh() {
        globalContext.refresh();
    }

    /**
     * Returns static instance of the application 
     */
    public static SketchpadApplication getApplication() {
        // Returns the most recently constructed application, or null if none has been created yet.
        return instance;
    }

    /**
     * The positional arguments are, in order: recipient, sender, encoded subject and encoded body.
     */
    public static final String MAILTO_URL_FORMAT = "mailto:%1$s?from=%2$s&subject=%3$s&body=%4$s";

    /**
     * The charset name passed to URLEncoder when sendMail encodes the subject and the body.
     */
    public static final String MAIL_ECONDING = "Cp1251";
}
