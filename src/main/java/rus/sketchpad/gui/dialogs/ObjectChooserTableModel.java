/*
 * Backs the object chooser's table with one row for each entry in the dialog's objects list.
 * Column 0 is a check box showing whether the object is in returnValues, and column 1 shows the
 * object's plain-formatted text. Only the check boxes can be edited, and ticking or unticking one
 * adds the object to returnValues or removes it, so the selection lives in that collection alone.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.table.AbstractTableModel;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.view.HtmlUtils;

class ObjectChooserTableModel extends AbstractTableModel
{
	final ObjectChooserDialog dialog;

	public ObjectChooserTableModel(ObjectChooserDialog dialog)
	{
		this.dialog = dialog;
	}

	public int getRowCount()
	{
		return dialog.objects.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Object object = dialog.objects.get(rowIndex);
		if (columnIndex == 0)
			return (dialog.returnValues.contains(object));
		else if (columnIndex == 1)
			return (HtmlUtils.plainFormatter.toString(object));
		// Any column index other than 0 or 1 yields null.
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex == 0;
	}

	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
		{
			// Any value except Boolean.TRUE, null included, removes the object from the selection.
			if (Boolean.TRUE.equals(aValue))
				dialog.returnValues.add(dialog.objects.get(rowIndex));
			else
				dialog.returnValues.remove(dialog.objects.get(rowIndex));
		}
	}

	public Class getColumnClass(int columnIndex)
	{
		if (columnIndex == 0)
			return Boolean.class;
		return String.class;
	}

	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0)
			return " ";
		else
			return SketchpadResources.getString("gui.editor.objectchooser.dialog.name");
	}
}
