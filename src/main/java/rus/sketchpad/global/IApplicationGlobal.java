/*
 * Application-wide access point for settings, the workbook, the action dispatcher, mode settings,
 * the view manager, the global codec factory and the scripting context. It also offers host
 * services such as opening URLs, running host commands, sending mail and showing help.
 */
package rus.sketchpad.global;

import help.HelpOpener;

import app.sketchpad.controller.SheetController;
import app.sketchpad.scripting.ScriptingContext;

import app.settings.ApplicationSettings;
import app.settings.ConstructionDefaults;
import app.settings.SettingsStore;

import java.net.URL;

public interface IApplicationGlobal {
    public SettingsStore getGlobalSettings();

    public ApplicationSettings getApplicationSettings();
    public ConstructionDefaults getConstructionDefaults();

    public IWorkbook getWorkbook();

    public SheetController getActionDispatcher();
    public ModeSettings getModeSettings();
    
    public IViewManager getViewManager();

    public IGlobalFactory getGlobalFactory();

    public ScriptingContext getGlobalContext();

    public boolean openURL(URL url);

    /**
     * Declared to throw any Exception, so callers must handle every failure of the host command.
     */
    public Object executeHostCommand(String command) throws Exception;

    public boolean sendMail(String to, String from, String subject, String body) throws Exception;

    public void showHelp(String reference);
    public HelpOpener getHelpBroker();
    public void refresh();
}
