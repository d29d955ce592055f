/*
 * Replaces a workbook's content when run: with no content source it clears the workbook, otherwise
 * it loads the source through the global factory and then selects the sheet at sheetIndex.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.helpers.ContentSource;

class LoadSheetTask implements Runnable
{
  final ContentSource script;
  final IWorkbook workbook;
  final IApplicationGlobal global;
  final int sheetIndex;

  LoadSheetTask(ContentSource script, IWorkbook workbook, IApplicationGlobal global, int sheetIndex)
  {
    this.script = script;
    this.workbook = workbook;
    this.global = global;
    this.sheetIndex = sheetIndex;
  }

  public void run()
  {
    if (script == null)
    {
      workbook.clear();
    }
    else
    {
      try
      {
        workbook.load(script, global.getGlobalFactory());
        // The sheet is selected only after load returns normally, so a failed load leaves the
        // selection as it was.
        workbook.setActiveSheet(sheetIndex);
      }
      catch (Exception e)
      {
        // run cannot throw checked exceptions, so any load failure is rethrown wrapped in a
        // RuntimeException.
        throw new RuntimeException(e);
      }
    }
  }
}
