/*
 * Handles the help menu commands. The intro, quick-start, reference and manual commands carry a
 * hint string that is used as the help anchor. setActionBinding shows the About dialog for the
 * about command. For any other command, it asks the application's help broker to open that anchor,
 * and shows an error dialog if the broker returns false or throws.
 */
package actions;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.action.ActionController;
import app.command.SimpleCommand;
import app.sketchpad.controller.ActionBinding;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.dialogs.AboutDialog;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

public final class HelpController extends ActionController
{
    private static final Log log = LogFactory.getLog(HelpController.class);

    private SimpleCommand introCommand;
    private SimpleCommand quickStartCommand;
    private SimpleCommand referenceCommand;
    private SimpleCommand manualCommand;
    private SimpleCommand aboutCommand;


    public HelpController()
    {
        super("help");
    }

    @Override
    protected void registerWithDispatcher()
    {
        // Each command's last argument becomes its default hint, which setActionBinding passes to
        // the help broker as the anchor.
        introCommand = SimpleCommand.createSimpleWithId(
                getActionDispatcher(), "help:intro", getTypeID(), "intro");
        quickStartCommand = SimpleCommand.createSimpleWithId(
                getActionDispatcher(), "help:quick-start", getTypeID(), "quick-start");
        referenceCommand = SimpleCommand.createSimpleWithId(
                getActionDispatcher(), "help:reference", getTypeID(), "reference");
        manualCommand = SimpleCommand.createSimpleWithId(
                getActionDispatcher(), getTypeID(), getTypeID(), "manual");

        // The about command is found by comparing command references, so its hint is never read as
        // an anchor.
        aboutCommand = SimpleCommand.createSimpleWithId(
                getActionDispatcher(), "about", "help", "about");
    }

    public void setActionBinding(ActionBinding binding)
    {
        // Compared by reference against the command stored at registration.
        if(binding.getActionCommand() == aboutCommand)
        {
            new AboutDialog().setVisible(true);
            return;
        }

        // The hint must be a String; any other type fails the cast before the try block is
        // entered.
        String anchor = (String) binding.getDefaultHint();
        try
        {
            boolean shown = getApplication().getHelpBroker().openHelp(anchor);
            // A false result gives the error message with an empty cause; an exception gives it
            // with the root cause after logging.
            if(!shown)
                Dialogs.showRootError(SketchpadResources.formatMessage("error.showing-help", anchor, ""));
        }
        catch(Exception e)
        {
            log.error("Error in showing help", e);
            Dialogs.showRootError(SketchpadResources.formatMessage("error.showing-help", anchor,
                    Diagnostics.rootCause(e)));
        }
    }
}
