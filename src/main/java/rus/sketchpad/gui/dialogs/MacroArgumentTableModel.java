/*
 * Shows a macro's arguments as an editable table with two columns, names in column 0 and comments
 * in column 1. Every call reads or writes the argument objects directly, with no copy held.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.table.AbstractTableModel;

import macro.Macro;
import rus.sketchpad.global.SketchpadResources;

class MacroArgumentTableModel extends AbstractTableModel
{
	private final Macro macro;

	public MacroArgumentTableModel(Macro macro)
	{
		this.macro = macro;
	}

	public int getRowCount()
	{
		// The row count is read again from the macro's argument array on each call, so it follows
		// any change to that array.
		return macro.getArguments().length;
	}

	public int getColumnCount()
	{
		return 2;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Only column 0 maps to the name; every other index, not only 1, maps to the comment.
		if (columnIndex == 0)
			return macro.getArguments()[rowIndex].getName();
		else
			return macro.getArguments()[rowIndex].getComment();
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	/**
	 * The new value is converted with toString, so it must be non-null; for example, an Integer 5
	 * is stored as the text "5".
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex)
	{
		if (columnIndex == 0)
			macro.getArguments()[rowIndex].setName(aValue.toString());
		else
			macro.getArguments()[rowIndex].setComment(aValue.toString());
	}

	public Class getColumnClass(int columnIndex)
	{
		return String.class;
	}

	public String getColumnName(int columnIndex)
	{
		if (columnIndex == 0)
			return SketchpadResources.getString("gui.editor.macrolibrary.dialog.argument-name");
		else
			return SketchpadResources.getString("gui.editor.macrolibrary.dialog.argument-comment");
	}
}
