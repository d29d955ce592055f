/*
 * Offers a create-macro command that turns the active sheet's selection into a new macro, and
 * keeps the macro menu in step with the workbook's macro library. attach subscribes this action to
 * sheet switches and selection changes, which drive updateUI. It also subscribes a
 * MacroLibraryChangeListener to the library and to its system and local groups, and that listener
 * drives refreshMacroMenu. The command is enabled only while the sheet has a non-empty selection,
 * no undo transaction is open and the dispatcher is enabled. Running it builds the macro, stores
 * it in the system group and keeps it only if the edit dialog is confirmed.
 */
package actions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.CommandGroup;
import org.pietschy.command.CommandManager;
import org.pietschy.command.Face;
import org.pietschy.command.ActionCommand;

import app.action.ActionController;
import app.command.SelectableCommand;
import app.command.SimpleCommand;
import app.construction.controllers.TextLabelController;
import app.sketchpad.controller.ActionBinding;
import app.sketchpad.controller.SheetController;
import macro.DefaultMacroLibrary;
import macro.Macro;
import macro.MacroBuilder;
import macro.MacroGroup;
import macro.MacroLibrary;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.IWorkbookSheetListener;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.view.Dialogs;

public class CreateMacroAction extends ActionController implements ChangeListener, IWorkbookSheetListener {

    private static final Log log = LogFactory.getLog(CreateMacroAction.class);

    /**
     * Stays null until registerWithDispatcher runs, and updateUI does nothing while it is null.
     */
    private ActionCommand createMacroCommand;
    /**
     * A separate listener object, so library changes rebuild the menu while sheet and selection
     * changes go to stateChanged on this instance.
     */
    private final ChangeListener changeListener;


    public CreateMacroAction() {
        super("create-macro");
        changeListener = new MacroLibraryChangeListener(this);
    }

    @Override
    protected void registerWithDispatcher() {
        createMacroCommand = SimpleCommand.createSimple(getActionDispatcher(), getTypeID());
    }

    @Override
    public void attach(IApplicationGlobal application, SheetController actionDispatcher) {
        super.attach(application, actionDispatcher);
        IWorkbook workbook = getWorkbook();
        // Each remove-then-add pair keeps a repeated attach from registering the same listener
        // twice.
        workbook.removeWorkbookSheetsListener(this);
        workbook.addWorkbookSheetsListener(this);
        MacroLibrary library = getWorkbook().getMacroLibrary();
        library.removeChangeListener(changeListener);
        library.addChangeListener(changeListener);
        library.getSystemGroup().removeChangeListener(changeListener);
        library.getSystemGroup().addChangeListener(changeListener);
        library.getLocalGroup().removeChangeListener(changeListener);
        library.getLocalGroup().addChangeListener(changeListener);
        // The menu is built here, without waiting for the first library change event.
        refreshMacroMenu();
        // Requires an active sheet. Only its selection is watched, and activeSheetChanged moves
        // that subscription when the active sheet changes.
        ISelection selection = getActiveSheet().getSelection();
        selection.removeChangeListener(this);
        selection.addChangeListener(this);
        updateUI();
    }


    protected void refreshMacroMenu() {
        CommandManager manager = getApplication().getViewManager().getCommandManager();
        // Nothing happens when no command group named menu-macro is registered.
        if (manager.isGroup("menu-macro")) {
            CommandGroup menuGroup = manager.getGroup("menu-macro");
            menuGroup.reset();
            // The tree comes from DefaultMacroLibrary.combineGroups over the workbook library. The
            // menu group's own icon, read after reset, becomes the default icon for every nested
            // entry.
            populateMenu(DefaultMacroLibrary.combineGroups(getWorkbook().getMacroLibrary()),
                         menuGroup, menuGroup.getDefaultFace().getIcon());
        }
    }

    /**
     * Recursively mirrors a MacroGroup into a CommandGroup. Subgroups become nested CommandGroups
     * and are added first. Then each macro becomes a run-macro command carrying the Macro object,
     * so submenus come before macro items at every level.
     */
    private void populateMenu(MacroGroup library, CommandGroup menuGroup, Icon defaultIcon) {
        Face presentation = menuGroup.getDefaultFace(true);
        // The group's text, description and icon are filled only when blank, so a face already
        // configured for the menu keeps its own values.
        if (presentation.getText() == null || presentation.getText().length() == 0) {
            presentation.setText(library.getName());
        }
        if (presentation.getDescription() == null || presentation.getDescription().length() == 0) {
            presentation.setDescription(library.getDescription());
        }
        if (presentation.getIcon() == null) {
            presentation.setIcon(defaultIcon);
        }

        CommandManager manager = getApplication().getViewManager().getCommandManager();
        List groups = library.getGroups();
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            MacroGroup group = (MacroGroup) iterator.next();
            CommandGroup childGroup = new CommandGroup(manager);
            populateMenu(group, childGroup, defaultIcon);
            menuGroup.add(childGroup);
        }

        List macros = library.getMacros();
        for (Iterator iterator = macros.iterator(); iterator.hasNext();) {
            Macro macro = (Macro) iterator.next();
            SelectableCommand macroCommand = SelectableCommand.createSelectableWithObject(getActionDispatcher(),
                    "run-macro", macro);
            Face macroPresentation = macroCommand.getDefaultFace(true);
            // Unlike the group face, each macro face is always overwritten with the macro's name,
            // its description and the shared default icon.
            macroPresentation.setText(macro.getName());
            macroPresentation.setDescription(macro.getDescription());
            macroPresentation.setIcon(defaultIcon);
            menuGroup.add(macroCommand);
        }
    }

    public void stateChanged(ChangeEvent event) {
        updateUI();
    }

    private boolean isBlocked() {
        // True while an undo transaction is open or the dispatcher is disabled, as
        // ObjectPickerTool leaves it while picking.
        boolean result = getActiveSheet().getUndoManager().hasActiveTransaction();
        boolean disabled = !getActionDispatcher().isEnabled();
        return result || disabled;
    }

    private void updateUI() {
        if (createMacroCommand != null) {
            ISheet sheet = getActiveSheet();
            // Example: one selected object, no open transaction and an enabled dispatcher give
            // true. An empty selection or no active sheet gives false.
            createMacroCommand.setEnabled(sheet != null && !sheet.getSelection().empty() && !isBlocked());
        }
    }


    public void sheetListChanged() {
    }

    public void activeSheetChanged(ISheet oldSheet, ISheet newSheet) {
        // The old selection stops notifying this action and the new one starts; then enablement is
        // re-evaluated for the new sheet.
        if (oldSheet != null) {
            oldSheet.getSelection().removeChangeListener(this);
        }
        if (newSheet != null) {
            newSheet.getSelection().addChangeListener(this);
        }
        stateChanged(null);
    }

    public void setActionBinding(ActionBinding binding) {
        // Requires an active sheet, since its selection is read before the try block.
        ISelection selection = getActiveSheet().getSelection();
        List selected = selection.list();
        try {
            if (!selected.isEmpty()) {
                // add labels
                List toCollect = new ArrayList(selected);
                for (Iterator iterator = selected.iterator(); iterator.hasNext();) {
                    ICanvasObject object = (ICanvasObject) iterator.next();
                    if (object instanceof ILabelable) {
                        ILabelObject labelObject = TextLabelController.findLabel((ILabelable) object);
                        if (labelObject != null) {
                            toCollect.add(labelObject);
                        }
                    }
                }

                // build macro
                MacroBuilder macroBuilder = new MacroBuilder(toCollect);
                // The user is asked with a message naming the first free object. Any nonzero
                // answer from confirmOk abandons creation, and zero normalizes the builder before
                // the macro is built.
                if (!macroBuilder.getFreeObjects().isEmpty()) {
                    // check for free objects
                    if (Dialogs.confirmOk(
                            SwingHelper.getRootFrame(),
                            SketchpadResources.formatMessage(
                                    "macro.error.free-objects",
                                    macroBuilder.getFreeObjects().get(0)
                            )
                    ) != 0) {
                        return;
                    } else {
                        macroBuilder.normalize();
                    }
                }

                Macro macro = macroBuilder.buildMacro(getApplication().getGlobalFactory());
                // A new macro gets the default name and description from resources before the edit
                // dialog opens.
                macro.setName(SketchpadResources.getString("macro.library.default.name"));
                macro.setDescription(SketchpadResources.getString("macro.library.default.description"));

                // add to library
                MacroLibrary library = getWorkbook().getMacroLibrary();
                // The macro is added to the system group before the dialog opens and is removed
                // again unless OK was pressed.
                library.getSystemGroup().addMacro(macro);
                EditMacroDialog dialog = new EditMacroDialog(library, macro, false);
                dialog.setVisible(true);
                if (!dialog.isOkPressed()) {
                    library.getSystemGroup().removeMacro(macro);
                }
            }
        } catch (Exception exc) {
            // Any failure while building or storing the macro is logged and its message shown in
            // an error dialog; nothing is rethrown.
            log.error("Error in create macro", exc);
            Dialogs.showRootError(exc.getMessage());
        }

    }
}
