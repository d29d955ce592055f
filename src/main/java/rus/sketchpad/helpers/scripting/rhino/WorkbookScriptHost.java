/*
 * Extends ScriptHostBase and keeps the workbook passed to its constructor in a private final
 * field.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.global.IWorkbook;

public class WorkbookScriptHost extends ScriptHostBase
{
  private final IWorkbook workbook;

  public WorkbookScriptHost(IWorkbook workbook)
  {
    this.workbook = workbook;
  }
}
