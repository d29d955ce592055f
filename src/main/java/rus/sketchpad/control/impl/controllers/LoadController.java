/*
 * Handles the file commands selected by typeID. setActionBinding dispatches to clearing, opening,
 * saving or exiting, and turns any exception that escapes into a log entry and an error dialog.
 * new, open and exit first pass through confirmSaveChanges, which may run save and aborts the
 * command when saving fails or is cancelled. save falls back to saveAs when the workbook has no
 * local file source, and both end in saveTo. File choice goes through chooseFile, which adds the
 * mkz extension and asks before overwriting when saving.
 */
package rus.sketchpad.control.impl.controllers;

import java.awt.Frame;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.action.ActionController;
import app.resource.ResourceFactory;
import app.sketchpad.controller.ActionBinding;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.ConfirmDialog;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.view.Dialogs;

/**
 * Команды работы с файлом построения: "new", "open", "save", "save-as" и "exit".
 * Тип контролера совпадает с идентификатором команды.
 */
public class LoadController extends ActionController {
    private static final Log log = LogFactory.getLog(LoadController.class);

    /** Расширение сжатого файла построения (без точки) */
    public static final String EXTENSION_ZIPPED = "mkz";

    /**
     * @param typeID - "new", "open", "save", "save-as" или "exit"
     */
    public LoadController(String typeID) {
        super(typeID);
    }

    public void setActionBinding(ActionBinding binding) {
        try {
            // An unrecognised typeID does nothing.
            if ("new".equals(typeID)) {
                if (confirmSaveChanges()) getWorkbook().clear();
            } else if ("open".equals(typeID)) {
                if (confirmSaveChanges()) open();
            } else if ("save".equals(typeID)) {
                save();
            } else if ("save-as".equals(typeID)) {
                saveAs();
            } else if ("exit".equals(typeID)) {
                if (confirmSaveChanges()) exit();
            }
        } catch (Exception e) {
            log.error("Error in command " + typeID, e);
            Dialogs.showException(e);
        }
    }

    /**
     * Предлагает сохранить изменённое построение.
     * @return false, если пользователь отменил действие
     */
    private boolean confirmSaveChanges() {
        IWorkbook workbook = getWorkbook();
        if (!workbook.isModified()) return true;
        ConfirmDialog dialog = new ConfirmDialog(SwingHelper.getRootFrame());
        dialog.setTitle(SketchpadResources.getString("warning.title"));
        dialog.setMessage(SketchpadResources.formatMessage("gui.warning.save-changes", getSourceName(workbook)));
        dialog.setType(JOptionPane.YES_NO_CANCEL_OPTION);
        dialog.setVisible(true);
        // Continuing after the first choice depends on the save result, so a failed or cancelled
        // save aborts the command; any value other than 0 or 1, such as cancel or a closed dialog,
        // aborts too.
        switch (dialog.getReturnValue()) {
            case 0: // да
                return save();
            case 1: // нет
                return true;
            default:
                return false;
        }
    }

    private void open() {
        File file = chooseFile("gui.dialogs.open.title", false);
        if (file == null) return;
        IApplicationGlobal application = getApplication();
        // Load errors are handled here and shown with their root cause, so they do not reach the
        // catch in setActionBinding.
        try {
            application.getWorkbook().load(ResourceFactory.forFile(file), application.getGlobalFactory());
        } catch (Exception e) {
            log.error("Error in loading file " + file, e);
            Dialogs.showRootError(SketchpadResources.formatMessage("error.loading-construction",
                    file.getAbsolutePath(), Diagnostics.rootCause(e)));
        }
    }

    private boolean save() {
        File file = getSourceFile(getWorkbook());
        // A workbook without a local file source, whether new or loaded from a non-file URL, goes
        // through the save dialog instead.
        if (file == null) return saveAs();
        return saveTo(ResourceFactory.forFile(file), file.getAbsolutePath());
    }

    private boolean saveAs() {
        File file = chooseFile("gui.dialogs.save.title", true);
        if (file == null) return false;
        return saveTo(ResourceFactory.forFile(file), file.getAbsolutePath());
    }

    /**
     * Returns true only when the workbook was written; failures are logged, reported with their
     * root cause and return false so that callers can abort.
     */
    private boolean saveTo(ContentSource target, String name) {
        IApplicationGlobal application = getApplication();
        try {
            application.getWorkbook().save(target, application.getGlobalFactory());
            return true;
        } catch (Exception e) {
            log.error("Error in saving file " + name, e);
            Dialogs.showRootError(SketchpadResources.formatMessage("error.writing-file",
                    name, Diagnostics.rootCause(e)));
            return false;
        }
    }

    /**
     * Выбор файла построения.
     * @param titleKey ключ заголовка диалога
     * @param forSave  диалог сохранения: добавляет расширение и спрашивает о перезаписи
     * @return выбранный файл или null
     */
    private File chooseFile(String titleKey, boolean forSave) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(SketchpadResources.getString(titleKey));
        chooser.setFileFilter(new FileNameExtensionFilter(
                SketchpadResources.getString("gui.dialogs.file-filter.construction"), EXTENSION_ZIPPED));
        // Preselecting the current file makes the dialog open in that file's folder.
        File current = getSourceFile(getWorkbook());
        if (current != null) chooser.setSelectedFile(current);
        Frame frame = SwingHelper.getRootFrame();
        // Loops so that a refused overwrite reopens the dialog instead of cancelling.
        while (true) {
            int option = forSave ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
            if (option != JFileChooser.APPROVE_OPTION) return null;
            File file = chooser.getSelectedFile();
            if (!forSave) return file;
            // The check is case-sensitive: plan becomes plan.mkz, and plan.MKZ becomes
            // plan.MKZ.mkz.
            if (!file.getName().endsWith("." + EXTENSION_ZIPPED)) {
                file = new File(file.getParentFile(), file.getName() + "." + EXTENSION_ZIPPED);
            }
            if (!file.exists()
                    || Dialogs.confirmOk(frame, SketchpadResources.getString("gui.warning.overwritefile")) == 0) {
                return file;
            }
        }
    }

    /**
     * @return файл, из которого загружено построение, или null
     */
    private static File getSourceFile(IWorkbook workbook) {
        ContentSource source = workbook.getSource();
        URL url = source == null ? null : source.toURL();
        // Only file: URLs map to a File; sources such as jar or http URLs give null.
        if (url == null || !"file".equals(url.getProtocol())) return null;
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            // A URL that is not a valid URI, e.g. one with unescaped spaces, falls back to its raw
            // path.
            return new File(url.getPath());
        }
    }

    private static String getSourceName(IWorkbook workbook) {
        ContentSource source = workbook.getSource();
        // A workbook without a source is shown under the unnamed-title resource in the save
        // prompt.
        return source == null ? SketchpadResources.getString("global.application.title.unnamed") : source.getName();
    }

    private void exit() {
        Frame frame = SwingHelper.getRootFrame();
        if (frame != null) frame.dispose();
        System.exit(0);
    }
}
