/*
 * Builds the command trees edited for an applet export and then writes the applet project to disk.
 * The constructor stacks three CommandConfig layers: merged base commands, an optional application
 * overlay, and an empty overlay for the selection. It exposes the available and selected trees
 * plus a copy of the local macro group. Once the folder, name, template, jar and flags are set,
 * publish creates the folders, copies files, fills the HTML template's placeholders and saves the
 * workbook.
 */
package app.applet;

import macro.DefaultMacroLibrary;
import macro.MacroGroup;
import macro.MacroLibrary;

import org.jdom.Element;

import app.resource.ResourceFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.ui.command.CommandInfo;
import app.ui.command.CommandTreeNode;

import rus.sketchpad.control.impl.controllers.LoadController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.ContentSource;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.ViewUtils;

public class AppletExporter {
  private final static Log log = LogFactory.getLog(AppletExporter.class);

  public static final String availableCommandsTitle = SketchpadResources.getString("gui.dialogs.exportasapplet.avaliable-commands");
  public static final String selectedCommandsTitle = SketchpadResources.getString("gui.dialogs.exportasapplet.selected-commands");

  // stores all available commands
  private CommandConfig baseConfig;
  /**
   * Holds the application overlay read from appConfigElement, or is the same object as baseConfig
   * when that element is null.
   */
  private final CommandConfig appConfig;
  /**
   * Overlay over appConfig that starts with no commands of its own, so every lookup falls through
   * to appConfig and then to baseConfig.
   */
  private final CommandConfig nestedConfig;

  private final CommandTreeNode baseCommandsNode;
  private final CommandTreeNode baseMenuNode;
  private final CommandTreeNode baseToolbarsNode;

  /**
   * Root of the selected-commands tree; only toolbarsNode is attached to it, while menuNode is
   * reached through getMenuNode.
   */
  private final CommandTreeNode commandsNode;
  private final CommandTreeNode menuNode;
  private final CommandTreeNode toolbarsNode;

  /**
   * Copies of menuNode and toolbarsNode taken at the end of construction, before the caller can
   * change the selection.
   */
  private final CommandTreeNode defaultMenuNode;
  private final CommandTreeNode defaultToolbarsNode;

  private File projectFolder;
  private String projectName;
  File templateFile;
  private File jarFile;

  /**
   * When true, publish copies jarFile into the project's _files folder; otherwise the page links
   * to jarFile where it is.
   */
  private boolean copyJar;
  private boolean copyNeighbors;
  private boolean createScreenshot;
  /**
   * Result of copy() on the library's local group, renamed for the applet; availableMacros holds
   * the library's groups as combined by DefaultMacroLibrary.
   */
  private MacroGroup exportMacros;
  private MacroGroup availableMacros;

  public AppletExporter(ContentSource defaultCommands,
                        ContentSource extensionCommands,
                        Element appConfigElement, MacroLibrary macroLibrary) {
    // Merges the default and extension command files into one base layer, whose menu and toolbar
    // trees serve as the available commands.
    this.baseConfig = new CommandConfig(defaultCommands, extensionCommands);
    baseCommandsNode = CommandTreeNode.create(new CommandInfo(
        availableCommandsTitle, false, "root"));
    baseMenuNode = baseConfig.getMenuNode();
    baseToolbarsNode = baseConfig.getToolbarsNode();
    baseCommandsNode.addChild(baseMenuNode);

    CommandTreeNode appMenuNode;
    CommandTreeNode appToolbarsNode;
    // Without an application element the app layer is the base layer itself, so both sets of nodes
    // are the same objects.
    if (appConfigElement != null) {
      this.appConfig = new CommandConfig(appConfigElement, baseConfig);
      appMenuNode = appConfig.getMenuNode();
      appToolbarsNode = appConfig.getToolbarsNode();
    }
    else {
      appConfig = baseConfig;
      appMenuNode = baseMenuNode;
      appToolbarsNode = baseToolbarsNode;
    }

    // An empty commands element gives the nested layer no entries of its own, so ids in the
    // selection resolve through appConfig.
    this.nestedConfig = new CommandConfig(new Element("commands"), appConfig);
    // The root infos are cloned so the selected trees get their own CommandInfo objects, and the
    // new nodes are bound to nestedConfig.
    menuNode = CommandTreeNode.create((CommandInfo) appMenuNode.getInfo().clone(),
                                      nestedConfig);
    toolbarsNode = CommandTreeNode.create( (CommandInfo) appToolbarsNode.getInfo().
                                          clone(), nestedConfig);
    commandsNode = CommandTreeNode.create(new CommandInfo(selectedCommandsTitle,
        false, "root"));
    commandsNode.addChild(toolbarsNode);

    defaultToolbarsNode = CommandTreeNode.copy(toolbarsNode);
    defaultMenuNode = CommandTreeNode.copy(menuNode);
    exportMacros = (MacroGroup) macroLibrary.getLocalGroup().copy();
    exportMacros.setName(SketchpadResources.getString("gui.dialogs.exportasapplet.macros-in-applet"));
    exportMacros.setDescription(SketchpadResources.getString("gui.dialogs.exportasapplet.macros-in-applet"));
    availableMacros = DefaultMacroLibrary.combineGroups(macroLibrary);
  }

  public CommandConfig getBaseConfig() {
    return baseConfig;
  }

  public CommandConfig getNestedConfig() {
    return nestedConfig;
  }

  public CommandTreeNode getBaseCommandsNode() {
    return baseCommandsNode;
  }

  public CommandTreeNode getBaseMenuNode() {
    return baseMenuNode;
  }

  public CommandTreeNode getBaseToolbarsNode() {
    return baseToolbarsNode;
  }

  public CommandTreeNode getCommandsNode() {
    return commandsNode;
  }

  public CommandTreeNode getMenuNode() {
    return menuNode;
  }

  public CommandTreeNode getToolbarsNode() {
    return toolbarsNode;
  }

  public String getProjectName() {
    return projectName;
  }

  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  public File getProjectFolder() {
    return projectFolder;
  }

  public File getTemplateFile() {
    return templateFile;
  }

  public File getJarFile() {
    return jarFile;
  }

  public CommandTreeNode getDefaultMenuNode() {
    return defaultMenuNode;
  }

  public CommandTreeNode getDefaultToolbarsNode() {
    return defaultToolbarsNode;
  }

  public boolean isCopyJar() {
    return copyJar;
  }

  public boolean isCopyNeighbors() {
    return copyNeighbors;
  }

  public void setCopyNeighbors(boolean copyNeighbors) {
    this.copyNeighbors = copyNeighbors;
  }

  public boolean isCreateScreenshot() {
    return createScreenshot;
  }

  public void setCreateScreenshot(boolean createScreenshot) {
    this.createScreenshot = createScreenshot;
  }

  public void setProjectFolder(File file) {
    projectFolder = file;
  }

  public void setTemplateFile(File file) {
    templateFile = file;
  }

  public void setJarFile(File file) {
    jarFile = file;
  }

  public void setCopyJar(boolean copyJar) {
    this.copyJar = copyJar;
  }

  public MacroGroup getAvaliableMacros() {
    return availableMacros;
  }

  /**
   * Writes the project under projectFolder/projectName, so projectFolder, projectName,
   * templateFile and jarFile must be set first. Steps run in order: folders, neighbour files, jar,
   * screenshot, HTML page, then workbook. A failure stops at that step and leaves the earlier
   * output on disk.
   */
  public void publish(EditorView view, ISheet sheet) throws Exception {
    Map replacements = new HashMap(8);

    // For example, projectFolder /out and projectName demo give /out/demo, which holds demo.html,
    // with the supporting files in /out/demo/demo_files.
    File projectFolderLocal = new File(projectFolder, projectName);

    // An existing folder is reused; mkdirs is tried only when the folder is absent, and a false
    // result becomes an IOException.
    if (!projectFolderLocal.exists() && !projectFolderLocal.mkdirs()) {
      String message = SketchpadResources.formatMessage(
          "error.publish.cant-create-folder",
          projectFolderLocal.getAbsolutePath());
      throw new IOException(message);
    }

    File htmlTemplate = new File(projectFolderLocal, projectName + "." +
                                 "html");

    File sourceFiles = new File(projectFolderLocal, projectName + "_files");

    // Relative to the HTML page, e.g. ./demo_files/, so the placeholder values below point inside
    // the project folder.
    String sourceFilesPath = "./" + projectName + "_files/";

    if (!sourceFiles.exists() && !sourceFiles.mkdirs()) {
      String message = SketchpadResources.formatMessage(
          "error.publish.cant-create-folder", sourceFiles.getAbsolutePath());
      throw new IOException(message);
    }

    File eggFile = new File(sourceFiles,
                            projectName + "." +
                            LoadController.EXTENSION_ZIPPED);

    ContentSource egg = ResourceFactory.forFile(eggFile);

    // Copies everything beside the template, subfolders included, except the template file itself;
    // ProjectFileFilter matches that file and NegatedFileFilter turns the match into an exclusion.
    if (copyNeighbors) {
      try {
        copyFolder(templateFile.getParentFile(), projectFolderLocal,
                   new ProjectFileFilter(this), true);
      }
      catch (Exception e) {
        log.error("Error in copy neighbours", e);
        throw new java.io.IOException(SketchpadResources.formatMessage(
            "error.copy-to-folder", htmlTemplate.getParentFile(),
            projectFolderLocal.getAbsolutePath(), Diagnostics.rootCause(e)));
      }
    }

    // Both branches set APPLET_JAR_DIR, APPLET_JAR_NAME and APPLET_JAR_PATH; here all three point
    // at the copy in the _files folder.
    if (isCopyJar()) {
      replacements.put("APPLET_JAR_DIR", sourceFilesPath);
      replacements.put("APPLET_JAR_NAME", "mathkit-applet.jar");
      File targetJar = new File(sourceFiles, "mathkit-applet.jar");
      // copy jar
      try {
        Utils.ensureFile(targetJar);
        // Nested finally blocks close both streams even when the copy fails partway, and the
        // failure is reported with the source and target paths.
        FileOutputStream out = new FileOutputStream(targetJar);
        try {
          FileInputStream in = new FileInputStream(jarFile);
          try {
            Utils.copyStream(in, out);
          }
          finally {
            in.close();
          }
        }
        finally {
          out.close();
        }
      }
      catch (IOException e) {
        log.error("Error in output", e);
        throw new IOException(SketchpadResources.formatMessage(
                              "error.publish.cant-copy-applet",
                              jarFile.getAbsolutePath(),
                              targetJar.getAbsolutePath()));
      }

      replacements.put("APPLET_JAR_PATH", sourceFilesPath + "mathkit-applet.jar");
    }
    else {
      // Without a copy, the page refers to the jar at its current location, using its path as
      // given.
      replacements.put("APPLET_JAR_PATH", jarFile.getPath());
      replacements.put("APPLET_JAR_NAME", jarFile.getName());
      replacements.put("APPLET_JAR_DIR", jarFile.getParent());
    }

    if (createScreenshot) {
      // The rendered sheet image goes to ./name_files/screenshot.png, and the same relative path
      // becomes SCREENSHOT_PATH.
      BufferedImage image = ViewUtils.renderSheetImage(view, sheet, 10);
      final String screenshotPath = sourceFilesPath + "screenshot.png";
      File screenshotFile = new File(projectFolderLocal, screenshotPath);
      try {
        ImageIO.write(image, "png", screenshotFile);
      }
      catch (IOException e) {
        log.error("Error in output image", e);
        throw new java.io.IOException(SketchpadResources.formatMessage(
             "error.writing-file", screenshotFile.getAbsolutePath(),
             Diagnostics.rootCause(e)));
      }
      replacements.put("SCREENSHOT_PATH", screenshotPath);
    }

    // Always set, pointing at the zipped workbook that saveWorkbook writes last, e.g.
    // ./demo_files/demo plus the zipped extension.
    replacements.put("CONSTRUCTION_PATH",
                     sourceFilesPath + projectName + "." +
                     LoadController.EXTENSION_ZIPPED);

    final FileInputStream templateStream = new FileInputStream(templateFile);
    try {
      writeTemplate(htmlTemplate, new InputStreamReader(templateStream, "UTF-8"), replacements);
    }
    catch (Exception e) {
      log.error("Error in output", e);
      throw new IOException(SketchpadResources.formatMessage(
        "error.publish.cant-read-template", templateFile.getAbsolutePath()));
    }
    finally {
      templateStream.close();
    }
    saveWorkbook(sheet.getWorkbook(), egg);
  }

  /**
   * Reads the whole template, replaces each ${KEY} with its value, and writes the result to
   * outputFile as UTF-8. Any failure, in reading or in writing, becomes a single wrong-template
   * Exception.
   */
  private static void writeTemplate(File outputFile, Reader reader,
                                    Map replacements) throws Exception {
    String htmlSource;
    try {
      htmlSource = Utils.readText(reader);
      // Keys go into the regex unescaped, but the keys publish uses are plain letters and
      // underscores, so each pattern matches only its own placeholder. Placeholders with no map
      // entry stay as they are.
      for (Iterator i = replacements.entrySet().iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry) i.next();
        String pattern = (String) e.getKey();
        String replacement = (String) e.getValue();
        // values such as Windows paths must be inserted literally
        htmlSource = htmlSource.replaceAll("\\$\\{"+pattern+"\\}",
            replacement == null ? null : Matcher.quoteReplacement(replacement));
      }

      // Writer and stream are each closed in their own finally block, the writer first so its
      // buffered text is flushed.
      FileOutputStream fout = new FileOutputStream(outputFile);
      try {
        Writer w = new OutputStreamWriter(fout, "UTF-8");
        try {
          w.write(htmlSource);
        }
        finally {
          w.close();
        }
      }
      finally {
        fout.close();
      }
    }
    catch (Exception e) {
      log.error("Error htmlSource output", e);
      // если возникла ошибка, то проблема в написании шаблона
      throw new Exception(SketchpadResources.getString("error.publish.wrong-template"));
    }
  }

  /**
   * Saves the workbook into egg through its application's global factory, and wraps any failure
   * with the target and its root cause.
   */
  private void saveWorkbook(IWorkbook workbook, ContentSource egg) throws Exception {
    try {
      workbook.saveAs(egg, workbook.getApplication().getGlobalFactory());
    }
    catch (Exception e) {
      log.error("Error in output", e);
      throw new Exception(SketchpadResources.formatMessage("error.saving-file",
          egg,
          Diagnostics.rootCause(e)));
    }
  }

  /**
   * Recursively copies srcFolder into destFolder, skipping every entry the filter accepts.
   * Subfolders are copied only when copySubfolders is true. The directory checks are assertions.
   */
  private static void copyFolder(File srcFolder, File destFolder,
                                 FileFilter filter, boolean copySubfolders) throws
      IOException {
    assert srcFolder.exists() : "srcFolder must exists!!!";
    if (!destFolder.exists()) {
      destFolder.mkdirs();
    }

    assert srcFolder.isDirectory() : "srcFolder must be directory!!!";
    assert destFolder.isDirectory() : "destFolder must be directory!!!";

    // The filter passed in selects what to exclude, so it is negated here to list the entries to
    // copy; recursion receives the original filter.
    File[] files = srcFolder.listFiles(new NegatedFileFilter(filter));
    //Sub-dir
    for (int j = 0; j < files.length; j++) {
      File targetFile = new File(destFolder, files[j].getName());
      if (files[j].isDirectory() && copySubfolders) {
        copyFolder(files[j], targetFile, filter, copySubfolders);
      }

      //copy files
      if (files[j].isFile()) {
        Utils.copyFile(files[j], targetFile);
      }
    }
  }

  public MacroGroup getExportMacros() {
    return exportMacros;
  }
}
