/*
 * Workbook properties dialog whose layout is named by @Named; it hands the sheet and editor view
 * to PropertiesEditorDialog and resolves properties through a ConstantResolver over the workbook
 * wrapped in SettingsScriptingWrapper.
 */
package rus.sketchpad.gui.dialogs;

import app.binding.ConstantResolver;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.Named;
import rus.sketchpad.view.EditorView;

/**
 * @description: диалоговое окно установки свойств рабочей книги
 */
@Named(name = "/rus/sketchpad/gui/dialogs/WorkbookDialog.xml")
public class WorkbookDialog extends PropertiesEditorDialog {

    public WorkbookDialog(ISheet sheet, EditorView editorView, IWorkbook workbook) {
        super(sheet, editorView, new ConstantResolver(new SettingsScriptingWrapper(workbook)), false);
    }
}
