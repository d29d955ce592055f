/*
 * Dialog that lists objects in a table and collects a chosen subset into a return list. Its OK and
 * cancel actions, its table model and its close listener all work directly on the package-visible
 * fields. The return list starts as a copy of the initial selection, and callers read it through
 * getReturnValue after checking wasOkPressed.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import rus.sketchpad.gui.Named;

@SuppressWarnings("serial")
@Named(name = "/rus/sketchpad/gui/dialogs/ObjectChooserDialog.xml")
public class ObjectChooserDialog extends SwixmlDialog {

	/**
	 * Only the OK and cancel actions change this flag. It stays false if the dialog is closed some
	 * other way before OK.
	 */
	boolean okPressed = false;
	protected JTable objectsTable;
	protected List objects;
	protected List returnValues;

	public JLabel lblTable;
	public final Action okAction = new ObjectChooserOkAction(this);
	public final Action cancelAction = new ObjectChooserCancelAction(this);

	public ObjectChooserDialog(Frame frame, List list, List list1) {
		super(frame, false);
		// setUpTable works on objectsTable, so it runs after buildGUI.
		buildGUI();
		setUpTable(list, list1);
	}

	public ObjectChooserDialog(Frame frame, String s, List list, List list1) {
		this(frame, list, list1);
		setTitle(s);
	}

	private void setUpTable(List list, List list1) {
		objects = list;
		// Copying the initial selection means edits to the choice never change the list the caller
		// passed in.
		returnValues = new ArrayList(list1);
		objectsTable.setModel(new ObjectChooserTableModel(this));
		objectsTable.setAutoResizeMode(3);
		// Min and max width are both set to 20 pixels, which fixes the first column at that width.
		TableColumn tablecolumn = objectsTable.getTableHeader().getColumnModel().getColumn(0);
		tablecolumn.setMaxWidth(20);
		tablecolumn.setMinWidth(20);
		// The close listener is added here, once for each dialog, before the final pack.
		addWindowListener(new ObjectChooserCloseListener(this));
		pack();
	}

	public void setTableLabel(String s) {
		lblTable.setText(s);
	}

	public JTable getObjectsTable() {
		return objectsTable;
	}

	public void setObjectsTable(JTable jtable) {
		objectsTable = jtable;
	}

	/**
	 * This returns the live list, not a copy, and after cancel it is the immutable empty list.
	 */
	public Object getReturnValue() {
		return returnValues;
	}

	public boolean wasOkPressed() {
		return okPressed;
	}

}
