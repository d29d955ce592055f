package rus.sketchpad.control.impl.controllers;

import app.action.ActionController;
import app.resource.ClassResource;
import app.sketchpad.controller.ActionBinding;
import rus.sketchpad.gui.dialogs.ExportAsAppletDialog;

/**
 * Команда "export-as-applet": публикация построения апплетом на HTML-странице.
 * Команды апплета берутся из описания команд, раскладки апплета и команд построения.
 */
public class ExportAsAppletController extends ActionController {
    public ExportAsAppletController() {
        super("export-as-applet");
    }

    public void setActionBinding(ActionBinding binding) {
        new ExportAsAppletDialog(getApplication(),
                new ClassResource("/rus/sketchpad/gui/commands-definition.xml"),
                new ClassResource("/rus/sketchpad/gui/commands-layout.applet.xml"),
                getWorkbook().getCommandsElement()).setVisible(true);
    }
}
