/*
 * Collects applet-export settings in a modal dialog and passes them to an AppletExporter built
 * from the content sources, the JS tag content and the workbook's macro library. The constructor
 * loads the template presets first, builds the panel from the XML layout, selects a preset and
 * restores last-used paths from global settings. The embedded folder chooser supplies the target
 * folder; export copies the text fields, checkbox and selected preset into the exporter, stores
 * the chosen paths back into settings and publishes the active sheet. Last-used files and folders
 * live under fixed settings keys shared by the constructor, the browse methods and export.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.swixml.SwingEngine;

import app.applet.AppletExporter;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.SettingsStore;
import app.settings.StorageException;
import app.settings.StorageNode;
import org.jdom.Element;
import rus.sketchpad.control.impl.controllers.ExportAsAppletController;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.view.Dialogs;

/**
 * Диалог задания параметров экспорта в апплет
 * Внешность окна описана в файле gui/dialogs/ExportAsAppletDialog.xml.
 * 
 */
@Named(name="/rus/sketchpad/gui/dialogs/ExportAsAppletDialog.xml")
public class ExportAsAppletDialog extends JDialog {
    /**
     * The logger is registered under the controller class, not under this dialog.
     */
    private static final Log log = LogFactory.getLog(ExportAsAppletController.class);

    private static final String TITLE = SketchpadResources.getString("controllers.export-as-applet.title");
    private static final String PROJECT_NAME_HINT = 
        SketchpadResources.getString("controllers.export-as-applet.project-name-path-applet-ommited");
    private static final String TEMPLATE_HINT = 
        SketchpadResources.getString("controllers.export-as-applet.choose-template-hint");
    private static final String TEMPLATE_TITLE = SketchpadResources.getString("controllers.export-as-applet.choose-template");
    private static final String JAR_TITLE = SketchpadResources.getString("controllers.export-as-applet.choose-jar");
    private static final String EXPORT_TEXT = SketchpadResources.getString("gui.dialogs.exportasapplet.export"); 
    private static final String EXPORT_HINT = SketchpadResources.getString("gui.dialogs.exportasapplet.export-hint"); 

    /**
     * Shared by the embedded chooser and the extra chooser in browseTarget.
     */
    private static final FileFilter FOLDER_FILTER = new FolderFilter();
    private static final FileFilter HTML_FILTER = new HtmlFilter();
    private static final FileFilter JAR_FILTER = new JarFilter();

    private final IApplicationGlobal application;
    /**
     * Created once per dialog; each export call overwrites its jar, project name, folder, copy
     * flag and template.
     */
    AppletExporter exporter;

    public JButton btnBrowseProject;
    public JTextField txtJarPath;
    public JTextField txtProjectName;
    public JCheckBox chkCopyJar;
    public JButton btnBrowseJar;
    public JComboBox cmbTemplates;
    public JButton btnBrowseTemplate;
    public JTextField txtTemplate = new JTextField();
    public JButton btnExportSettings;
    public JFileChooser fileChooser;

    private final JButton placeholderButton = new JButton();
    private final JButton placeholderButton2 = new JButton();
    /**
     * Filled by choosePreset before initPanel copies it into the combo box model; holds Preset
     * objects.
     */
    private final List presets = new ArrayList(10);

    public ExportAsAppletDialog(
            IApplicationGlobal application, 
            ContentSource source, ContentSource metaSource, Element jsTagContent) 
    {
        // Modal and owned by the application's root frame.
        super(SwingHelper.getRootFrame(), TITLE, true);
        this.application = application;

        exporter = new AppletExporter(source, metaSource, jsTagContent, 
                application.getWorkbook().getMacroLibrary());

        // 1. prepare templates before panel initialization
        Preset activePreset = choosePreset(application);

        // 2. init panel up to buttons
        initPanel();

        // 3. select preset
        chkCopyJar.setSelected(true);
        // The listener is registered before setSelectedItem, so selecting the active preset
        // already fires it.
        cmbTemplates.addActionListener(new TemplateSelectionListener(this));
        cmbTemplates.setSelectedItem(activePreset);

        // 4. fill values
        SettingsStore settings = application.getGlobalSettings();
        NodeReader nodeReader = settings.getLoadNode(); 

        try {
            // jar path
            String defJarPath = nodeReader.getChild("last_export_jar").getString(null);
            // Without a stored jar path the field falls back to a path relative to the working
            // directory.
            if (defJarPath != null) {
                txtJarPath.setText(defJarPath);
            } else {
                txtJarPath.setText("./export_templates/mathkit-applet.jar");
            }
            // destination
            String dfDr = nodeReader.getChild("last_export_as_applet").getString(null);
            // This key holds the project folder of the last export, so the chooser opens in that
            // folder's parent where the folder itself can be picked; this overrides the directory
            // setupFileChooser took from last_export_as_applet_folder.
            if (dfDr != null) {
                File df = new File(dfDr);
                fileChooser.setCurrentDirectory(df.getParentFile());
            }
        } catch (Exception e) {
            log.error("Error in output", e);
            Dialogs.showException(e);
        }

        // 5. listeners
        btnBrowseTemplate.addActionListener(new BrowseTemplateListener(this));
        btnBrowseJar.addActionListener(new BrowseJarListener(this));
        btnExportSettings.addActionListener(new ExportAsAppletSettingsListener(this, application));
        pack();
        SwingHelper.centerDialogOnScreen(this);
    }

    /**
     * Подготовка списка шаблонов и выбор активного 
     * @param application
     * @return активный шаблон
     */        
    private Preset choosePreset(IApplicationGlobal application) {
        Preset activePreset = null;
        try {
            // add presets from settings
            List storedPresets = (java.util.List)application.getGlobalSettings().getLoadNode().getChild("export").getChild(
            "templates").getObjectOr(Collections.EMPTY_LIST);
            for(Iterator iter = storedPresets.iterator(); iter.hasNext(); ){
                // getObjectOr supplies an empty list when nothing is stored; each stored node is
                // loaded into a Preset in stored order.
                StorageNode item = (StorageNode) iter.next();
                Preset preset = Preset.load(item);
                presets.add(preset);
            }

            // add saved export settings
            Preset savedPreset = application.getWorkbook().getExportPreset();
            if (savedPreset != null) {
                // contains compares with equals, so a saved preset equal to a stored one is not
                // listed twice, yet the workbook's instance becomes the active one.
                if (!presets.contains(savedPreset)){
                    presets.add(savedPreset);
                }          
                activePreset = savedPreset;
            }
        } catch (Exception e) {
            Dialogs.showException(e);
        } finally {
            // just in case there are no presets at all (need at least one)
            if (presets.isEmpty()) {
                // This runs even after an exception, so the combo box always gets at least one
                // entry.
                presets.add(new Preset(
                        SketchpadResources.getString("gui.dialogs.exportasapplet.default-preset-name"), 
                        SketchpadResources.getString("gui.dialogs.exportasapplet.default-preset-descr"), 
                        "", false, false, false));
            }
        }

        // Without a saved preset the first entry is active; for example stored presets A and B and
        // no workbook preset give A.
        if (activePreset == null) {
            return (Preset) presets.get(0);
        }
        return activePreset;
    }
    /**
     * Инициализация основной панели окна экспорта.
     */
    private void initPanel() {
        SwingEngine rend = new SwingEngine(this);
        try {
            // клиентом движка (поля id, action=) остаётся диалог: swixml 2.5 делает клиентом контейнер вставки
            JPanel mainPanel = (JPanel) getContentPane();
            rend.insert(SwingHelper.findBinder(getClass()), this);

            // fileChooser is never assigned in this class, so it must have been filled in by the
            // insert call above before it is configured here.
            setupFileChooser();

            setContentPane(mainPanel);

            // GUI
            DefaultComboBoxModel model = new DefaultComboBoxModel();

            // Presets are copied in list order, so the combo order matches the presets list.
            for(Iterator iter = presets.iterator(); iter.hasNext();){
                Preset preset = (Preset) iter.next();
                model.addElement(preset);
            }

            cmbTemplates.setModel(model);
        } catch (Exception e) {
            // Errors are only logged; the constructor goes on after this.
            log.error("Error in creating mainPanel by XUL", e);
        } 
    }

    /**
     * Sets enable state for "Browse" button next to template.
     */
    final void updateBrowseTemplateState() {
        Preset activePreset = (Preset)cmbTemplates.getSelectedItem();
        // Only mutable presets allow browsing for a template file.
        btnBrowseTemplate.setEnabled(activePreset.isMutable());
    }

    final void browseJar() {
        try {
            // ensureCreate is false, so an existing jar is accepted without a prompt; chooseFile
            // stores the jar's folder, and the lines below also store the full jar path under
            // last_export_jar for the next constructor run.
            File file = chooseFile(application, 
                    JAR_TITLE, null, "last_export_jar_folder", false, 
                    new String[]{"jar"}, "jar", JAR_FILTER);

            if(file != null) {
                txtJarPath.setText(file.getAbsolutePath());

                SettingsStore settings = application.getGlobalSettings();
                settings.getStoreNode().openChild("last_export_jar").putString(file.getAbsolutePath());
                settings.flush();
            }
        } catch (Exception e) {
            log.error("Error in output", e);
            Dialogs.showException(e);
        } 
    }

    final void browseTemplate() {
        try {
            File file = chooseFile(application, 
                    TEMPLATE_TITLE, null, "last_export_template_folder", false, 
                    new String[]{"htm", "html"}, "htm", HTML_FILTER);

            if(file != null) {
                // The text field shows the picked file for any preset, but only a mutable preset
                // takes it as its path; export reads the text field for mutable presets and the
                // preset's own path for the others.
                txtTemplate.setText(file.getAbsolutePath());
            }
            Preset activePreset = (Preset)cmbTemplates.getSelectedItem();
            if (file != null && activePreset.isMutable()) {
                activePreset.setPath(file.getAbsolutePath());
            }
        } catch (Exception e) {
            log.error("Error in output", e);
            Dialogs.showException(e);
        } 
    }

    /** Выбор папки, в которую выполняется экспорт. */
    final void browseTarget() {
        // Starts in the embedded chooser's current directory; the picked folder becomes that
        // chooser's current directory, which export falls back to when nothing is selected.
        JFileChooser chooser = new JFileChooser(fileChooser.getCurrentDirectory());
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setFileFilter(FOLDER_FILTER);
        if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
            fileChooser.setCurrentDirectory(chooser.getSelectedFile());
        }
    }

    /**
     * Restricts the chooser to folders and puts the export texts on its approve button; the
     * returned object is the same field.
     */
    private JFileChooser setupFileChooser() {
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setFileFilter(FOLDER_FILTER);

        // assign default folder if any
        SettingsStore settings = application.getGlobalSettings();
        NodeReader reader = settings.getLoadNode();
        try {
            // Unlike last_export_as_applet, this key holds a folder to open directly.
            String df = reader.getChild("last_export_as_applet_folder").getString(null);
            if (df != null) {
                fileChooser.setCurrentDirectory(new File(df));
            }
        } catch (Exception e) {
            log.error("error loading default folder", e);
        }

        fileChooser.setApproveButtonText(EXPORT_TEXT);
        fileChooser.setApproveButtonToolTipText(EXPORT_HINT);
        fileChooser.addActionListener(new ChooserActionListener(this));

        return fileChooser;
    }

    /* выполнение экспорта с заданными параметрами */
    final void export() {
        SettingsStore settings = application.getGlobalSettings();
        NodeWriter storeNode = settings.getStoreNode();

        // An empty jar path sets the jar to null, which fails the required-values check below and
        // shows the project-name hint; only a non-empty path is remembered.
        if (txtJarPath.getText().length() > 0){
            exporter.setJarFile(new File(txtJarPath.getText()));

            // remember path for jar file
            try {
                storeNode.openChild("last_export_jar").putString(txtJarPath.getText());
                settings.flush();
            } catch (Exception e) {
                log.error("Error in output", e);
                Dialogs.showException(e);
            }
        }
        else {
            exporter.setJarFile(null);
        }

        // An empty name likewise becomes null and blocks the export.
        if (txtProjectName.getText().length() > 0)
            exporter.setProjectName(txtProjectName.getText());
        else
            exporter.setProjectName(null);

        File projectFolder = null;
        // A selected folder takes precedence; otherwise the chooser's current directory is used,
        // for example when the user approved without picking an entry.
        if (fileChooser.getSelectedFile() != null) {
            projectFolder = fileChooser.getSelectedFile();
        } else if (fileChooser.getCurrentDirectory() != null) {
            projectFolder = fileChooser.getCurrentDirectory();
        }

        exporter.setProjectFolder(projectFolder);

        if (projectFolder != null) {
            // remember path for exporter path
            try {
                // The folder is remembered before the required-values check, so it is stored even
                // if the export then stops with a warning.
                storeNode.openChild("last_export_as_applet").putString(projectFolder.getAbsolutePath());
                settings.flush();                
            } catch (Exception e) {
                log.error("Error in output", e);
                Dialogs.showException(e);
            }
        }

        // The copy flag is set unconditionally; the check below needs folder, jar and project name
        // all non-null, otherwise only PROJECT_NAME_HINT is shown.
        exporter.setCopyJar(chkCopyJar.isSelected());
        // do export
        if ((exporter.getProjectFolder() != null) && (exporter.getJarFile() != null) && 
                (exporter.getProjectName() != null)) {
            try {

                Preset activePreset = (Preset)cmbTemplates.getSelectedItem();

                exporter.setCopyNeighbors(activePreset.isCopyNeighbours());
                exporter.setCreateScreenshot(activePreset.isCreateScreenshot());

                // Immutable presets use their stored path; mutable ones use the text field, and an
                // empty field stops here with a warning after the jar path and folder were already
                // saved.
                if (!activePreset.isMutable()) {
                    String template =activePreset.getPath(); 
                    exporter.setTemplateFile(new File(template));
                }
                else {
                    String template = txtTemplate.getText();

                    if (template.length() <= 0) {
                        Dialogs.showWarning(this.getRootPane(), TEMPLATE_HINT);
                        return;
                    }
                    exporter.setTemplateFile(new File(template));
                }

                // The preset is recorded in the workbook before publishing, so choosePreset finds
                // it next time even if publish then fails.
                application.getWorkbook().setExportPreset(activePreset);

                exporter.publish(
                        application.getViewManager().getViewCanvas(), 
                        application.getWorkbook().getActiveSheet());

                // The dialog hides only after publish returns; on an exception the message is
                // shown and the dialog stays open.
                setVisible(false);
            } catch (Exception e) {
                log.error("Error in export", e);
                Dialogs.showError(this.getRootPane(), e.getMessage());
            }
        } else {
            Dialogs.showWarning(this.getRootPane(), PROJECT_NAME_HINT);
        }
    }

    private File chooseFile(IApplicationGlobal application, 
            String chooserTitle, 
            String chooserApproveText,
            String lastFile,
            boolean ensureCreate,
            String [] extension, 
            String defaultExtension, 
            FileFilter type) throws StorageException {
        // lastFile is the settings key of the remembered folder; chooserApproveText goes straight
        // to showDialog, and both callers pass null. A StorageException from reading or storing
        // that key propagates to the caller's catch.
        SettingsStore settings = application.getGlobalSettings();
        NodeWriter storeNode = settings.getStoreNode();
        NodeReader onLoadNode = settings.getLoadNode();

        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setDialogTitle(chooserTitle);

        fileChooser.setFileFilter(type);

        // assign default folder
        String df = onLoadNode.getChild(lastFile).getString(null);
        if (df != null) {
            fileChooser.setCurrentDirectory(new File(df));
        }

        int showDialog;
        File approved;
        // The chooser is shown again only when the file exists, ensureCreate is true and
        // confirmYesNo returns 2; with ensureCreate false, as in both callers, one pass is made.
        do {
            showDialog = fileChooser.showDialog(this, chooserApproveText);
            // Cancelling returns null and stores nothing.
            if (showDialog != JFileChooser.APPROVE_OPTION) {
                return null;
            }

            // The selection is passed through Utils.withExtension with the allowed extensions and
            // the default one before the existence check.
            approved = Utils.withExtension(fileChooser.getSelectedFile(), extension, defaultExtension);

            // re-show chooser only if overwriting an existing file was declined
            if ((!approved.exists() || (!ensureCreate) || 
                    (Dialogs.confirmYesNo(this, 
                            SketchpadResources.getString("gui.warning.overwritefile")) != 2)))
                break;
        } while (true);

        // The parent folder, not the file, is stored, so the next chooser for this key opens in
        // that folder; flush writes it out.
        storeNode.openChild(lastFile).putString(approved.getParentFile().getAbsolutePath());
        settings.flush();

        return approved;
    }

}
