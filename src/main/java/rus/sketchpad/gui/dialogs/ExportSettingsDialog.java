/*
 * Edits the exporter's command and macro trees in place through two tabs, each pairing a source
 * tree with the tree that will be exported. The constructor builds the trees over the exporter's
 * own nodes, builds the GUI, takes a first snapshot with applySettings and refreshes with
 * updateFields. Listener objects call the package-private methods. A single edit changes a node,
 * notifies the affected tree model and ends in updateSettings. Bulk changes from cancelSettings
 * and restoreDefaults replace children without model events and so finish with updateFields, which
 * reloads every tree.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import app.applet.AppletExporter;
import app.applet.CommandConfig;
import app.ui.command.CommandTreeNode;
import macro.Macro;
import macro.MacroGroup;
import macro.MacroItem;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.view.Dialogs;
import tree.dnd.ItemsTreeModel;

/**
 * Настройки экспорта в апплет: какие команды панелей инструментов и какие
 * макросы попадут в апплет. Правки идут прямо в узлы {@link AppletExporter};
 * "Применить" запоминает их, "Отмена" возвращает последнее примененное
 * состояние, "По умолчанию" - состояние, с которым экспортер был создан.
 * Внизу показывается строка экспорта - XML набора команд апплета.
 * <p>
 * Кнопки: B - добавить выбранную команду (button) в выбранную группу,
 * D - удалить (delete) выбранную команду или макрос из апплета, E - добавить
 * выбранный макрос в экспорт (export), разделитель - вставить разделитель.
 */
public class ExportSettingsDialog extends JDialog {
    private static final Log log = LogFactory.getLog(ExportSettingsDialog.class);

    final IApplicationGlobal application;
    /** Описания команд. */
    final CommandConfig descriptionSource;
    /**
     * Owns every node the trees show; edits go straight into these nodes.
     */
    private final AppletExporter exporter;

    private final JTree availableCommandsTree;
    private final JTree selectedCommandsTree;
    private final JTree availableMacrosTree;
    private final JTree exportMacrosTree;
    private final DefaultTreeModel availableCommandsModel;
    private final DefaultTreeModel selectedCommandsModel;
    private final ItemsTreeModel availableMacrosModel;
    private final ItemsTreeModel exportMacrosModel;

    private final JTextArea txtDescription = new JTextArea(3, 40);
    private final JTextArea txtExportString = new JTextArea(6, 40);
    private final JCheckBox chkShowExportString = new JCheckBox(
            SketchpadResources.getString("gui.dialogs.exportsettings.show-export-string"));

    private final JButton btnAddCommand = new JButton("B");
    private final JButton btnRemoveCommand = new JButton("D");
    private final JButton btnAddMacro = new JButton("E");
    private final JButton btnRemoveMacro = new JButton("D");
    private final JTabbedPane tabs = new JTabbedPane();
    private final JButton btnSeparator = new JButton(
            SketchpadResources.getString("gui.dialogs.exportsettings.separator"));

    /** Последнее примененное состояние. */
    private CommandTreeNode savedMenu;
    private CommandTreeNode savedToolbars;
    /**
     * All three are set by the constructor's applySettings, and cancelSettings relies on them
     * being non-null.
     */
    private MacroGroup savedMacros;

    public ExportSettingsDialog(IApplicationGlobal application, AppletExporter exporter) {
        super(SwingHelper.getRootFrame(), SketchpadResources.getString("gui.dialogs.exportsettings.title"), true);
        this.application = application;
        this.exporter = exporter;
        this.descriptionSource = exporter.getBaseConfig();

        // asksAllowsChildren is true, so leaf display follows each node's allowsChildren flag and
        // an empty group still shows as a folder.
        availableCommandsModel = new DefaultTreeModel(exporter.getBaseCommandsNode(), true);
        // This tree shows the exporter's own commands node, so insertions and removals here change
        // what gets exported.
        selectedCommandsModel = new DefaultTreeModel(exporter.getCommandsNode(), true);
        availableCommandsTree = new JTree(availableCommandsModel);
        selectedCommandsTree = new JTree(selectedCommandsModel);
        availableCommandsTree.addTreeSelectionListener(new ExportSettingsTreeSelectionListener(this));
        selectedCommandsTree.addTreeSelectionListener(new ExportSettingsTreeSelectionListener(this));

        availableMacrosModel = new ItemsTreeModel(exporter.getAvaliableMacros(), 1);
        exportMacrosModel = new ItemsTreeModel(exporter.getExportMacros(), 1);
        availableMacrosTree = new JTree(availableMacrosModel);
        exportMacrosTree = new JTree(exportMacrosModel);
        exportMacrosModel.installTree(exportMacrosTree);
        availableMacrosTree.addTreeSelectionListener(new MacroTreeSelectionListener(this));
        exportMacrosTree.addTreeSelectionListener(new MacroTreeSelectionListener(this));

        initGUI();
        // The initial snapshot makes Cancel restore the state at opening; it also renders the
        // export string if the checkbox starts ticked.
        applySettings();
        updateFields();
        pack();
        SwingHelper.centerDialogOnScreen(this);
    }

    private void initGUI() {
        JPanel commandButtons = new JPanel(new GridLayout(0, 1, 3, 3));
        commandButtons.add(btnAddCommand);
        commandButtons.add(btnRemoveCommand);
        commandButtons.add(btnSeparator);
        JButton btnRestore = new JButton(SketchpadResources.getString("gui.dialogs.exportsettings.restore-defaults"));
        commandButtons.add(btnRestore);
        btnAddCommand.addActionListener(new ExportSettingsBListener(this));
        btnRemoveCommand.addActionListener(new ExportSettingsDListener(this));
        btnSeparator.addActionListener(new ExportSettingsSeparatorListener(this));
        btnRestore.addActionListener(new ExportSettingsRestoreDefaultsListener(this));

        JPanel macroButtons = new JPanel(new GridLayout(0, 1, 3, 3));
        macroButtons.add(btnAddMacro);
        macroButtons.add(btnRemoveMacro);
        btnAddMacro.addActionListener(new ExportSettingsEListener(this));
        // Both D buttons use the same listener class; exportD tells commands from macros by the
        // selected tab.
        btnRemoveMacro.addActionListener(new ExportSettingsDListener(this));

        tabs.addTab(SketchpadResources.getString("gui.dialogs.exportsettings.commands"),
                createPairPanel(availableCommandsTree, selectedCommandsTree, commandButtons));
        tabs.addTab(SketchpadResources.getString("gui.dialogs.exportsettings.macros"),
                createPairPanel(availableMacrosTree, exportMacrosTree, macroButtons));
        tabs.addChangeListener(new ExportSettingsPackListener(this));

        txtDescription.setEditable(false);
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);
        txtExportString.setEditable(false);
        chkShowExportString.addActionListener(new ExportSettingsFlagListener(this));
        chkShowExportString.addActionListener(new ExportSettingsUpdatePreviewListener(this));

        JPanel south = new JPanel(new BorderLayout(3, 3));
        south.add(new JScrollPane(txtDescription), BorderLayout.NORTH);
        south.add(chkShowExportString, BorderLayout.CENTER);
        south.add(new JScrollPane(txtExportString), BorderLayout.SOUTH);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton btnSave = new JButton(SketchpadResources.getString("gui.dialogs.exportsettings.save-export-string"));
        JButton btnOk = new JButton(SketchpadResources.getString("gui.dialogs.ok"));
        JButton btnApply = new JButton(SketchpadResources.getString("gui.dialogs.apply"));
        JButton btnCancel = new JButton(SketchpadResources.getString("gui.dialogs.cancel"));
        JButton btnHelp = new JButton(SketchpadResources.getString("gui.dialogs.help"));
        btnSave.addActionListener(new ExportSettingsBrowseListener(this));
        btnOk.addActionListener(new ExportSettingsOkListener(this));
        btnApply.addActionListener(new ExportSettingsApplyListener(this));
        btnCancel.addActionListener(new ExportSettingsCancelListener2(this));
        btnHelp.addActionListener(new ExportSettingsHelpListener(this));
        buttons.add(btnSave);
        buttons.add(btnOk);
        buttons.add(btnApply);
        buttons.add(btnCancel);
        buttons.add(btnHelp);

        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(south, BorderLayout.CENTER);
        bottom.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(tabs, BorderLayout.CENTER);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
    }

    private static JComponent createPairPanel(JTree left, JTree right, JPanel buttons) {
        JPanel middle = new JPanel();
        middle.setLayout(new BoxLayout(middle, BoxLayout.Y_AXIS));
        middle.add(buttons);

        JPanel leftPanel = new JPanel(new BorderLayout(3, 3));
        leftPanel.add(new JScrollPane(left), BorderLayout.CENTER);
        leftPanel.add(middle, BorderLayout.EAST);

        // The source tree, with the button column along its right edge, sits on the left and the
        // target tree on the right, divided by a movable split.
        return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, new JScrollPane(right));
    }

    // ---------------------------------------------------------------------
    // Состояние настроек
    // ---------------------------------------------------------------------

    /** Запоминает текущее состояние как примененное. */
    void applySettings() {
        // Stores the results of CommandTreeNode.copy and MacroGroup.copy rather than the
        // exporter's nodes, which are edited in place.
        savedMenu = CommandTreeNode.copy(exporter.getMenuNode());
        savedToolbars = CommandTreeNode.copy(exporter.getToolbarsNode());
        savedMacros = (MacroGroup) exporter.getExportMacros().copy();
        // The export string is refreshed only when it is shown.
        updateExportString(false);
    }

    void saveSettings() {
        applySettings();
    }

    /** Возвращает последнее примененное состояние. */
    void cancelSettings() {
        // The exporter's nodes keep their identity, so the tree models still point at them; only
        // their children are replaced.
        copyChildren(savedMenu, exporter.getMenuNode());
        copyChildren(savedToolbars, exporter.getToolbarsNode());
        MacroGroup target = exporter.getExportMacros();
        target.clear();
        // The snapshot itself is never handed to the target, only a fresh copy of it, so repeated
        // cancels restore the same state.
        MacroGroup source = (MacroGroup) savedMacros.copy();
        for (Iterator it = new ArrayList(source.getGroups()).iterator(); it.hasNext();) {
            target.addGroup((MacroGroup) it.next());
        }
        for (Iterator it = new ArrayList(source.getMacros()).iterator(); it.hasNext();) {
            target.addMacro((Macro) it.next());
        }
        // The models got no events for these changes, so updateFields reloads all four trees.
        updateFields();
    }

    /**
     * Restores the last applied state and hides the dialog, which lets the modal setVisible(true)
     * call return.
     */
    void cancel() {
        cancelSettings();
        setVisible(false);
    }

    /**
     * Resets only the menu and toolbar trees; the export macros are left as they are.
     */
    void restoreDefaults() {
        copyChildren(exporter.getDefaultMenuNode(), exporter.getMenuNode());
        copyChildren(exporter.getDefaultToolbarsNode(), exporter.getToolbarsNode());
        updateFields();
    }

    /**
     * Clears the target first and then adds a copy of each source child, so no source child is
     * inserted itself; a source with null children leaves the target empty.
     */
    private static void copyChildren(CommandTreeNode from, CommandTreeNode to) {
        to.clearAll();
        List children = from.getChildren();
        if (children != null) {
            for (Iterator it = children.iterator(); it.hasNext();) {
                to.addChild(CommandTreeNode.copy((CommandTreeNode) it.next()));
            }
        }
    }

    /**
     * Runs after each edit to update the button states and, if it is shown, the export string.
     */
    void updateSettings() {
        updateControls();
        updateExportString(false);
    }

    /** Доступность кнопок по выбору в деревьях. */
    void updateControls() {
        boolean commandChosen = availableCommandsTree.getSelectionPath() != null;
        TreePath target = selectedCommandsTree.getSelectionPath();
        btnAddCommand.setEnabled(commandChosen && target != null);
        btnSeparator.setEnabled(target != null);
        // Removal needs a path of at least 3 elements: in root, group, command the command can go,
        // but the root and its direct children cannot.
        btnRemoveCommand.setEnabled(target != null && target.getPathCount() > 2);
        // A path count above 1 excludes the root of the macro tree.
        btnAddMacro.setEnabled(availableMacrosTree.getSelectionPath() != null
                && availableMacrosTree.getSelectionPath().getPathCount() > 1);
        btnRemoveMacro.setEnabled(exportMacrosTree.getSelectionPath() != null
                && exportMacrosTree.getSelectionPath().getPathCount() > 1);
        // The export string area is visible only while the checkbox is ticked.
        txtExportString.setVisible(chkShowExportString.isSelected());
    }

    /** Перечитывает деревья из узлов экспортера. */
    void updateFields() {
        // reload fires a structure change from the root of each DefaultTreeModel; the macro models
        // get the equivalent event explicitly.
        availableCommandsModel.reload();
        selectedCommandsModel.reload();
        availableMacrosModel.fireStructureChanged(new TreePath(availableMacrosModel.getRoot()));
        exportMacrosModel.fireStructureChanged(new TreePath(exportMacrosModel.getRoot()));
        updateSettings();
    }

    void updatePreview() {
        updateExportString(true);
        // pack resizes the dialog to fit the text area, which may have just become visible.
        pack();
    }

    /**
     * Строит строку экспорта (XML набора команд апплета).
     * @param force строить, даже если строка не показывается
     */
    void updateExportString(boolean force) {
        if (force || chkShowExportString.isSelected()) {
            // Pretty-printed JDOM output of the nested config's XML for the current menu and
            // toolbars nodes.
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            txtExportString.setText(outputter.outputString(
                    exporter.getNestedConfig().toXml(exporter.getMenuNode(), exporter.getToolbarsNode())));
            // Caret 0 scrolls the text back to the top.
            txtExportString.setCaretPosition(0);
        }
    }

    /** Сохраняет строку экспорта в выбранный файл. */
    void browse() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Forced so the file gets a fresh string even when the area is hidden.
        updateExportString(true);
        File file = chooser.getSelectedFile();
        try {
            // Written as UTF-8 whatever the platform encoding is; the finally block closes the
            // file even if write fails, and any error is logged and shown rather than thrown.
            Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                w.write(txtExportString.getText());
            } finally {
                w.close();
            }
        } catch (Exception e) {
            log.error("Error in output", e);
            Dialogs.showException(e);
        }
    }

    void showDescription(String description) {
        txtDescription.setText(description);
        txtDescription.setCaretPosition(0);
        // Description changes also refresh which buttons are enabled.
        updateControls();
    }

    void setDescription(String description) {
        showDescription(description);
    }

    // ---------------------------------------------------------------------
    // Правка набора
    // ---------------------------------------------------------------------

    /** B: выбранная команда - в выбранную группу (или после выбранной команды). */
    void exportB() {
        TreePath from = availableCommandsTree.getSelectionPath();
        TreePath to = selectedCommandsTree.getSelectionPath();
        if (from == null || to == null) {
            return;
        }
        // The node from the available tree is not inserted itself; a copy of it is.
        CommandTreeNode node = CommandTreeNode.copy((CommandTreeNode) from.getLastPathComponent());
        insertInto((CommandTreeNode) to.getLastPathComponent(), node);
    }

    /** D: выбранная команда (или на закладке макросов - макрос) удаляется из апплета. */
    void exportD() {
        // Index 1 is the macros tab, the second tab added in initGUI.
        if (tabs.getSelectedIndex() == 1) {
            TreePath path = exportMacrosTree.getSelectionPath();
            if (path != null && path.getPathCount() > 1) {
                // The parent path's last element is the group holding the item; the item is
                // removed and that group's subtree is refreshed.
                MacroGroup parent = (MacroGroup) path.getParentPath().getLastPathComponent();
                parent.removeItem((MacroItem) path.getLastPathComponent());
                exportMacrosModel.fireStructureChanged(path.getParentPath());
                updateSettings();
            }
            return;
        }
        TreePath path = selectedCommandsTree.getSelectionPath();
        // Same depth rule as in updateControls: the root and its direct children cannot be
        // removed.
        if (path == null || path.getPathCount() <= 2) {
            return;
        }
        CommandTreeNode node = (CommandTreeNode) path.getLastPathComponent();
        CommandTreeNode parent = (CommandTreeNode) node.getParent();
        parent.removeChild(node);
        selectedCommandsModel.nodeStructureChanged(parent);
        updateSettings();
    }

    /** E: выбранный макрос или группа макросов - в экспорт. */
    void exportE() {
        TreePath path = availableMacrosTree.getSelectionPath();
        if (path == null || path.getPathCount() <= 1) {
            return;
        }
        // The export group receives the result of copy(), not the item from the available library.
        MacroItem item = ((MacroItem) path.getLastPathComponent()).copy();
        MacroGroup target = exporter.getExportMacros();
        if (item instanceof MacroGroup) {
            target.addGroup((MacroGroup) item);
        } else {
            target.addMacro((Macro) item);
        }
        // The structure change is fired from the root because the new item can be added at the top
        // level of the export group.
        exportMacrosModel.fireStructureChanged(new TreePath(exportMacrosModel.getRoot()));
        updateSettings();
    }

    /** Применить и закрыть. */
    void runExport() {
        // Same as Apply followed by closing.
        saveSettings();
        setVisible(false);
    }

    void addSeparator() {
        TreePath to = selectedCommandsTree.getSelectionPath();
        if (to == null) {
            return;
        }
        // Goes into the selected node through insertInto, just like a command added with B.
        insertInto((CommandTreeNode) to.getLastPathComponent(),
                CommandTreeNode.create(CommandConfig.createSeparatorNode()));
    }

    private void insertInto(CommandTreeNode target, CommandTreeNode node) {
        target.addChild(node);
        // Uses the node's parent after adding rather than target, so the refresh follows wherever
        // addChild placed the node.
        selectedCommandsModel.nodeStructureChanged((CommandTreeNode) node.getParent());
        // Selecting the new node makes it the target of the next B or separator insertion.
        selectedCommandsTree.setSelectionPath(new TreePath(node.getPath()));
        updateSettings();
    }
}
