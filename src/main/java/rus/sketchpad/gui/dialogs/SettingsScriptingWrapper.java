package rus.sketchpad.gui.dialogs;

import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;

/**
 * A small wrapper class for the settings dialog to display the scripting context.
 * 
 */
public class SettingsScriptingWrapper
{

	private final IWorkbook workbook;

	public SettingsScriptingWrapper(IWorkbook workbook)
	{
		this.workbook = workbook;
	}

	public Object getScriptingContext()
	{
		return workbook.getScriptingContext();
	}

	/**
	 * Returns the localized settings title, not workbook data, as its display text.
	 */
	public String toString()
	{
		return SketchpadResources.getString("gui.settings.dialog.title");
	}

}
