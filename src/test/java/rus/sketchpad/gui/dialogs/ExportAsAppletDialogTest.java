/*
 * Tests that export the current construction (one point) as an applet page. The dialog is modal,
 * so the command is posted with invokeLater and window() waits for the dialog. Setting the fields
 * and approving the dialog's file chooser writes <dir>/demo/demo.html, plus demo_files/ holding
 * demo.mkz and the chosen jar under the name mathkit-applet.jar. The files are read back right
 * after onEdt, so the export has to finish within that EDT task and its flush.
 */
package rus.sketchpad.gui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.Test;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;

public class ExportAsAppletDialogTest {
    @Test
    public void exportWritesThePageFromTheTemplateAndTheConstructionBesideIt() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        ProgramFixture.point(100, 100);
        File dir = Files.createTempDirectory("export").toFile();
        File template = new File(dir, "template.html");
        // A minimal template whose two placeholders have to be replaced by the paths of the copied
        // jar and of the construction.
        Files.write(template.toPath(), "<applet archive=\"${APPLET_JAR_PATH}\"><param value=\"${CONSTRUCTION_PATH}\"></applet>".getBytes("UTF-8"));
        File jar = new File(dir, "applet.jar");
        Files.write(jar.toPath(), new byte[]{1, 2, 3});
        // Points the export at the temporary template through a preset named "test".
        application.getWorkbook().setExportPreset(new Preset("test", "", template.getPath(), false, false, false));

        // the File menu's command opens the dialog (modal, so not waited for)
        javax.swing.SwingUtilities.invokeLater(() -> application.getViewManager().getCommandManager()
                .getCommand("export-as-applet").execute());
        // Polls up to 5 s for the dialog to show; it returns null if it never does.
        ExportAsAppletDialog dialog = ProgramFixture.window(ExportAsAppletDialog.class);
        ProgramFixture.onEdt(() -> {
            dialog.txtProjectName.setText("demo");
            dialog.txtJarPath.setText(jar.getPath());
            dialog.fileChooser.setCurrentDirectory(dir);
            // Approving the chooser with its current directory set to dir is what starts the
            // export there.
            dialog.fileChooser.approveSelection();
        });

        String page = new String(Files.readAllBytes(new File(dir, "demo/demo.html").toPath()), "UTF-8");
        // The jar placeholder becomes ./demo_files/mathkit-applet.jar whatever the source jar was
        // called (here applet.jar).
        assertTrue(page, page.contains("archive=\"./demo_files/mathkit-applet.jar\"") && page.contains("./demo_files/demo.mkz"));
        assertTrue(new File(dir, "demo/demo_files/demo.mkz").length() > 0);
        assertTrue(new File(dir, "demo/demo_files/mathkit-applet.jar").length() == 3);
    }

    @Test
    public void exportWithTheDefaultTemplateWritesAnAppletPage() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        ProgramFixture.point(100, 100);
        // With no preset, the dialog's template list supplies the default one.
        application.getWorkbook().setExportPreset(null);
        File dir = Files.createTempDirectory("export").toFile();
        File jar = new File(dir, "applet.jar");
        Files.write(jar.toPath(), new byte[]{1, 2, 3});

        javax.swing.SwingUtilities.invokeLater(() -> application.getViewManager().getCommandManager()
                .getCommand("export-as-applet").execute());
        ExportAsAppletDialog dialog = ProgramFixture.window(ExportAsAppletDialog.class);
        // the settings' preset: ./export_templates/applet.html beside the program (tests run in the project folder)
        String template = ((Preset) dialog.cmbTemplates.getSelectedItem()).getPath();
        // The message includes the working directory, since the template path is resolved against
        // it.
        assertTrue(template + " in " + new File("").getAbsolutePath(), new File(template).isFile());
        ProgramFixture.onEdt(() -> {
            dialog.txtProjectName.setText("demo");
            dialog.txtJarPath.setText(jar.getPath());
            dialog.fileChooser.setCurrentDirectory(dir);
            dialog.fileChooser.approveSelection();
        });

        String page = new String(Files.readAllBytes(new File(dir, "demo/demo.html").toPath()), "UTF-8");
        assertTrue(page, page.contains("code=\"rus.sketchpad.gui.SketchpadApplet\" archive=\"./demo_files/mathkit-applet.jar\"")
                && page.contains("<param name=\"construction\" value=\"./demo_files/demo.mkz\">") && !page.contains("${"));
        assertTrue(new File(dir, "demo/demo_files/demo.mkz").length() > 0);
    }

    @Test
    public void exportWithTheDefaultSettingsCopiesTheAppletJarTheBuildMade() throws Exception {
        // the build puts the applet and the libraries it needs into the one archive the page names
        File built = new File("export_templates/mathkit-applet.jar");
        assertTrue(built.getAbsolutePath(), built.isFile());
        // The archive must hold both the applet class and the Rhino JavaScript Context;
        // try-with-resources closes it.
        try (JarFile jar = new JarFile(built)) {
            assertNotNull(jar.getEntry("rus/sketchpad/gui/SketchpadApplet.class"));
            assertNotNull(jar.getEntry("org/mozilla/javascript/Context.class"));
        }
        IApplicationGlobal application = ProgramFixture.start();
        ProgramFixture.point(100, 100);
        application.getWorkbook().setExportPreset(null);
        File dir = Files.createTempDirectory("export").toFile();

        javax.swing.SwingUtilities.invokeLater(() -> application.getViewManager().getCommandManager()
                .getCommand("export-as-applet").execute());
        ExportAsAppletDialog dialog = ProgramFixture.window(ExportAsAppletDialog.class);
        ProgramFixture.onEdt(() -> {
            // a new user's jar (the dialog remembers the jar the other tests chose)
            dialog.txtJarPath.setText("./export_templates/mathkit-applet.jar");
            dialog.txtProjectName.setText("demo");
            dialog.fileChooser.setCurrentDirectory(dir);
            dialog.fileChooser.approveSelection();
        });

        assertTrue(new File(dir, "demo/demo.html").isFile());
        assertTrue(new File(dir, "demo/demo_files/demo.mkz").length() > 0);
        // Same length as the built jar: the exported copy is that file.
        assertEquals(built.length(), new File(dir, "demo/demo_files/mathkit-applet.jar").length());
    }
}
