/*
 * Edits a macro library in a dialog: a tree shows the combined groups, and the fields on the right
 * show the name, description, arguments and local flag of the selected item. Selection drives the
 * flow: valueChanged writes the text fields back into the previously selected item through
 * saveItem, then loads the new one, so currentPath is always the node the fields belong to.
 * Toggling the local checkbox moves the item between the library's system and local groups and
 * reloads the tree. After the dialog closes, callers read isOkPressed and getReturnValue.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import macro.DefaultMacroLibrary;
import macro.Macro;
import macro.MacroGroup;
import macro.MacroItem;
import macro.MacroLibrary;
import tree.dnd.ItemsTreeModel;

/**
 * Диалог редактирования макроса
 * Внешность окна описана в файле gui/dialogs/EditMacroDialog.xml.
 */
@Named(name="/rus/sketchpad/gui/dialogs/EditMacroDialog.xml")
public class EditMacroDialog extends SwixmlDialog implements ActionListener, TreeSelectionListener {

	/**
	 * Set by OK and by Run; Cancel leaves it false.
	 */
	private boolean wasOkPressed = false;
    final MacroLibrary macroLibrary;
    private final boolean allowRun;

	/**
	 * Node whose data the text fields currently hold; null until the first selection event and
	 * again after OK or Cancel, and getReturnValue reads it.
	 */
	TreePath currentPath;

	public JTree itemsTree;
	public JTextField txtName;
	public JTextArea txtComment;
	public JButton btnHELP;
	public JButton btnOK;
	public JButton btnRun;
	public JButton btnCANCEL;
	public JButton btnCreate;
	public JButton btnRemove;
	public JTable argumentsTable;
	public JCheckBox chkLocalMacro;

	/**
	 * Shared by the tree, the path lookups (pathTo, isBeyondRoot) and the change notifications
	 * fired after edits and group moves.
	 */
	final ItemsTreeModel itemsModel;

	/**
	 * The same Action object backs the Create button and the INSERT key, so its enabled state
	 * applies to both.
	 */
	private final Action createAction = new CreateFolderAction(this, "CREATE");
	/**
	 * Backs both the Remove button and the DELETE key; valueChanged enables it only when a node
	 * below the root is selected.
	 */
	private final Action removeAction = new RemoveMacroAction(this, "REMOVE");

	/**
	 * Создание диалога
	 * @param macroLibrary менеджер макросов, где хранятся все группы и макросы
	 * @param initialMacro макрос, который выбирается при создании диалога
	 * @param allowRun разрешена ли кнопка запуска макроса
	 * @throws Exception может быть сгенерировано какой-то ошибкой ресурсов
	 */
	public EditMacroDialog(MacroLibrary macroLibrary, Macro initialMacro, boolean allowRun) throws Exception {
		this.macroLibrary = macroLibrary;

		// The tree is built over the group returned by combineGroups rather than over the library
		// itself; setItemLocal adds items to this root directly.
		MacroGroup root = DefaultMacroLibrary.combineGroups(macroLibrary);
		
		this.allowRun = allowRun; 

		itemsModel = new ItemsTreeModel(root, 1);
		itemsModel.setMacroLibrary(macroLibrary);

		// initTree dereferences the public component fields, so they must already be set when the
		// constructor body runs; pack comes last so the size reflects the filled-in controls.
		initTree(initialMacro);
		pack();
	}

	/**
	 * инициализация компонентов, установка соответствий с методами
	 * обработки сообщений. Выбор элемента в дереве в соответствии с initialMacro, если
	 * он указан
	 * @param selectedMacro начально выбираемый макрос. Если не выбран, то выбирается первый 
	 * элемент, идущий сразу же за корнем (!)
	 * @throws Exception может быть сгенерировано какой-то ошибкой ресурсов
	 */
	private void initTree(Macro selectedMacro) throws Exception {
		itemsTree.setModel(itemsModel);
		// The listener is attached before the initial selection is made, so that selection fires
		// valueChanged, which fills the fields and sets currentPath.
		itemsTree.addTreeSelectionListener(this);
		
		// pathTo may return null, for example when initialMacro is null or absent from the tree;
		// the fallback then selects the root's first child as a two-element path.
		TreePath initialSelectionPath = itemsModel.pathTo(selectedMacro);
		
		if (null == initialSelectionPath) {
			Object root = itemsModel.getRoot();
			if (1 <= itemsModel.getChildCount(root)) {
				initialSelectionPath = new TreePath(new Object[] { root, itemsModel.getChild(root, 0)});
			}
		}
		
		// With an empty root nothing is selected and the fields keep their initial state.
		if (initialSelectionPath != null) {
			itemsTree.setSelectionPath(initialSelectionPath);
			itemsTree.requestFocusInWindow();
		}

		// Single selection is what lets currentPath stand for the one item being edited.
		itemsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// The action name is the key that links each keystroke binding to its action.
		itemsTree.getActionMap().put(createAction.getValue(Action.NAME), createAction);
		itemsTree.getInputMap().put(KeyStroke.getKeyStroke("INSERT"), createAction.getValue(Action.NAME));
		itemsTree.getActionMap().put(removeAction.getValue(Action.NAME), removeAction);
		itemsTree.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), removeAction.getValue(Action.NAME));

		itemsModel.installTree(itemsTree);

		btnHELP.addActionListener(this);
		btnOK.addActionListener(this);
		btnRun.addActionListener(this);
		btnCANCEL.addActionListener(this);
		
		btnCreate.setAction(createAction);
		btnRemove.setAction(removeAction);

		addWindowListener(new EditMacroCloseListener(this));
		
		argumentsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); // завершаем редактирование ячейки таблицы при уходе фокуса куда-либо

		chkLocalMacro.addItemListener(new EditMacroItemStateListener(this));
	}

	/**
	 * Обработчик нажатий на кнопки.
	 */
	public void actionPerformed(ActionEvent event) {
		// OK saves the fields and then clears currentPath, so getReturnValue returns null after
		// OK; only Run keeps the selected macro as the return value.
		if (event.getSource() == btnOK) {
			saveItem(currentPath);
			
			currentPath = null;
			wasOkPressed = true;
			
			dispose();
		}
		else if (event.getSource() ==  btnRun) {
			saveItem(currentPath);
			
			wasOkPressed = true;
			
			dispose();
		}
		else if (event.getSource() == btnCANCEL) {
			// Cancel does not call saveItem, so edits still in the text fields are dropped; items
			// saved by earlier selection changes keep their new text.
			currentPath = null; // чтобы возвращал ничего! 
			
			dispose();
		}
		else if (event.getSource() == btnHELP) {
			// The help topic is looked up from the content pane's components.
			String id = SwingHelper.findHelpId(((JComponent) getContentPane()));
			SketchpadApplication.getApplication().getHelpBroker().openHelp(id);
		}
	}

	/**
	 * Обновление правой половины формы, после выбора какой-либо ветки дерева путей.
	 */
	private void updateFields(TreePath path) {
		// Called only from setItemLocal with currentPath, so path and currentPath name the same
		// node. Unlike valueChanged, it keeps the local checkbox enabled for groups beyond the
		// root, and for root-level groups it also hides the comment and unchecks the box.
		boolean isBeyondRoot = itemsModel.isBeyondRoot(path);
		Object obj = currentPath.getLastPathComponent();
		if (obj instanceof MacroItem) {
			MacroItem item = (MacroItem) path.getLastPathComponent();
			
			txtName.setEnabled(true);
			txtName.setEditable(true);
			txtName.setText(item.getName());

			txtComment.setEnabled(true);
			txtComment.setVisible(true);
			txtComment.setText(item.getDescription());
			
			chkLocalMacro.setEnabled(true);
			chkLocalMacro.setSelected(isLocal(item));

			if (item instanceof Macro) {
				Macro makro = (Macro) item;

				argumentsTable.setEnabled(true);
				argumentsTable.setVisible(true);
				argumentsTable.setModel(new MacroArgumentTableModel(makro));
			} else {

				if (isBeyondRoot) {
					argumentsTable.setEnabled(false);
					argumentsTable.setVisible(false);

					txtName.setEnabled(true);
					txtName.setEditable(true);
				}
				else {
					argumentsTable.setEnabled(false);
					argumentsTable.setVisible(false);

					txtName.setEnabled(false);
					txtName.setEditable(false);

					txtComment.setEnabled(false);
					txtComment.setVisible(false);
					chkLocalMacro.setSelected(false);
					chkLocalMacro.setEnabled(false);
				}
			}
		} else {
			txtName.setEnabled(false);
			txtName.setEditable(false);
			txtName.setText("");
			
			txtComment.setEnabled(false);
			txtComment.setVisible(false);
			
			argumentsTable.setEnabled(false);
			argumentsTable.setVisible(false);
			
			chkLocalMacro.setEnabled(false);
		}
	}

	/**
	 * Обработчик выбора нового пути в дереве.
	 */
	public void valueChanged(TreeSelectionEvent evt) {
		// A null path means the selection was cleared; controls are disabled and the current item
		// is selected again through a path recomputed by pathTo. That reselection fires
		// valueChanged once more, and since the new path equals currentPath, only the buttons are
		// updated.
		TreePath newPath = itemsTree.getSelectionPath();

		if (newPath == null) {
			// выделение пропало - восстанавливаем выделение текущего узла
			txtName.setEnabled(false);
			txtName.setEditable(false);
			removeAction.setEnabled(false);
			btnRun.setEnabled(false);
			
			chkLocalMacro.setEnabled(false);

			if (currentPath != null) {
				Object obj = currentPath.getLastPathComponent();
				MacroItem item = ((MacroItem)obj);
				TreePath path = itemsModel.pathTo(item);
				itemsTree.addSelectionPath(path);
			}
		} else {
			// A path count of 1 means only the root is selected, so Remove and Run are disabled;
			// Run also needs allowRun.
			removeAction.setEnabled(newPath.getPathCount() > 1);
			btnRun.setEnabled(newPath.getPathCount() > 1 && allowRun);

			// Только когда выбрали другой путь, меняем
			// все поля и сохраняем предыдущий.
			if (!newPath.equals(currentPath)) {
				if (currentPath != null) {
					saveItem(currentPath);
				}

				currentPath = newPath;
				Object obj = newPath.getLastPathComponent();

				if (obj instanceof MacroItem) {
					MacroItem item = (MacroItem)obj;

					txtName.setEnabled(true);
					txtName.setEditable(true);

					txtComment.setEnabled(true);
					txtComment.setVisible(true);
					
					txtName.setText(item.getName());
					txtComment.setText(item.getDescription());

					// Only macros get an argument table and an enabled local checkbox.
					if (item instanceof Macro) {
						Macro makro = (Macro)item;

						argumentsTable.setEnabled(true);
						argumentsTable.setVisible(true);

						argumentsTable.setModel(new MacroArgumentTableModel(makro));

						chkLocalMacro.setEnabled(true);
						chkLocalMacro.setSelected(isLocal(makro));
					} else {

						argumentsTable.setEnabled(false);
						argumentsTable.setVisible(false);

						// Groups at the root level keep a read-only name; groups deeper down can
						// be renamed.
						if (!itemsModel.isBeyondRoot(newPath)) {
							txtName.setEnabled(false);
							txtName.setEditable(false);
						}
						else {
							txtName.setEnabled(true);
							txtName.setEditable(true);
						}
						
						chkLocalMacro.setEnabled(false);
					}
				} else {
					txtName.setEnabled(false);
					txtName.setEditable(false);
					txtName.setText("");
					txtComment.setEnabled(false);
					txtComment.setVisible(false);
					argumentsTable.setEnabled(false);
					argumentsTable.setVisible(false);
					chkLocalMacro.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Сохранение имени и описанеия выбранного узла.
	 * Метод работает только для MacroItem-ов.
	 * @param path путь до текущего выбранного узла
	 */
	private void saveItem(TreePath path) {

		// Null paths and nodes that are not MacroItems are ignored; the model is notified so the
		// tree redraws the new name.
		if (path != null) {
			Object obj = path.getLastPathComponent();
			if (obj instanceof MacroItem) {
				MacroItem element = (MacroItem)obj;

				element.setName(txtName.getText());
				element.setDescription(txtComment.getText());

				itemsModel.notifyNodesChanged(path);
			}
		}
	}
	
	/**
	 * Возвращает выбранный макрос, либо null если выбрана папка
	 */
	public Object getReturnValue() {
		// Only a Macro qualifies; a selected group or a cleared currentPath yields null.
		if (null != currentPath && currentPath.getLastPathComponent() instanceof Macro) {
			return currentPath.getLastPathComponent();
		}
		
		return null;
	}
	public boolean isOkPressed() {
		return wasOkPressed;
	}
	
	private boolean isLocal(MacroItem item) {
		// Local means not contained in the system group, so an item in neither group also counts
		// as local.
		return !macroLibrary.getSystemGroup().containsItem(item);
	}

	/**
	 * Перемещает макрос в другую группу (локальную или системную).
	 */
	private void setItemLocal(MacroItem item, boolean local) {

		MacroGroup system = macroLibrary.getSystemGroup();
		MacroGroup gLocal = macroLibrary.getLocalGroup();

		// Records whether any group membership changed; only then is the tree reloaded and the
		// fields refreshed.
		boolean changed = false;

		if (local) {
			// Example: a macro in the system group is checked local; removeItem's result sets
			// changed, and since the local group lacks it, it is added to the local group and to
			// the tree root so it shows in the tree.
			changed = system.removeItem(item);

			if (!gLocal.containsItem(item)) {
				changed = true;
				
				MacroGroup root = (MacroGroup) itemsModel.getRoot();

				if (item instanceof MacroGroup) {
					gLocal.addGroup((MacroGroup) item);
					root.addGroup((MacroGroup) item);
				}
				else {
					gLocal.addMacro((Macro) item);
					root.addMacro((Macro) item);
				}
			}
		}
		else {
			// Moving back to system removes it from the local group and adds it to the system
			// group if absent; the tree root is not changed here.
			changed = gLocal.removeItem(item); // remove from local group

			if (!system.containsItem(item)) {
				changed = true;

				if (item instanceof MacroGroup)
					system.addGroup((MacroGroup) item);
				else
					system.addMacro((Macro) item);
			}
		}

		if (changed) {
			// The structure event is fired at the root, so the whole tree reloads, and
			// updateFields then reapplies the enabled states for currentPath.
			itemsModel.fireStructureChanged(new TreePath(itemsModel.getRoot()));

			updateFields(currentPath);
		}
	}
	
	void onLocalChanged(ItemEvent e) {
		TreePath selectedPath = itemsTree.getSelectionPath();
		MacroItem item = (MacroItem)selectedPath.getLastPathComponent();
		
		// local/system toggling is possible only for nodes beyond the root
		if (!itemsModel.isBeyondRoot(selectedPath))
			return;

		// DESELECTED moves the item to the system group, SELECTED to the local group; other state
		// changes do nothing.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			setItemLocal(item, false);
		}
		else if (e.getStateChange() == ItemEvent.SELECTED) {
			setItemLocal(item, true);
		}
	}
}
