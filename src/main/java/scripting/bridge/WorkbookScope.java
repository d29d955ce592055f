/*
 * Host-object scope for a workbook that changes only the class name and the string form that
 * scripts see; property access is inherited unchanged.
 */
package scripting.bridge;

import org.mozilla.javascript.Scriptable;

import rus.sketchpad.global.IWorkbook;

public class WorkbookScope 
 extends HostObject
{
    private final IWorkbook workbook;

    public WorkbookScope(Scriptable parent, IWorkbook workbook)
    {
        super(parent, workbook);
        this.workbook = workbook;
    }

    public String getClassName() 
    {
        return "Workbook";
    }

    public String toString() 
    {
        return "[object Workbook]";
    }
} // class WorkbookScope
