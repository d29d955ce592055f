/*
 * Checks construction defaults: values committed through a settings store must reach a fresh
 * reader of the same file, a default label style from the style factory must not share its font
 * with the next one, and the program's live templates must shape the next polygon and point. Tests
 * that change the program's own templates put the old value back in a finally block, committing it
 * again where the change went through commit, so later tests start from the shipped values.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.component;
import static rus.sketchpad.gui.ProgramFixture.execute;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.junit.Test;

import app.resource.ResourceFactory;
import persistence.DocumentStore;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.view.styles.FilledStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.StyleFactory;
import sketchpad.gui.components.ColorPickerPanel;

/** The defaults of new objects, as the shipped settings file gives them and as commit writes them back. */
public class ConstructionDefaultsTest {
    @Test
    public void committedDefaultsAreReadBackFromTheSettingsFile() throws Exception {
        Codec codec = ProgramFixture.start().getGlobalFactory();
        // The shipped settings are copied to a temporary file so that commit writes over the copy,
        // not over the resource.
        File file = File.createTempFile("settings", ".xml");
        file.deleteOnExit();
        try (InputStream in = getClass().getResourceAsStream("/resources/default-settings.xml")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ConstructionDefaults defaults = new ConstructionDefaults(new SettingsStore(new DocumentStore(ResourceFactory.forFile(file)), codec));
        defaults.setSelectionSpot(9);
        defaults.getSheetTemplate().setMargins(17);
        defaults.commit();

        // A second instance over new stores must read the values from the file; the not-same check
        // shows it is not handed the first instance's template.
        ConstructionDefaults loaded = new ConstructionDefaults(new SettingsStore(new DocumentStore(ResourceFactory.forFile(file)), codec));
        assertEquals(9, loaded.getSelectionSpot());
        assertNotSame(defaults.getSheetTemplate(), loaded.getSheetTemplate());
        assertEquals(17, loaded.getSheetTemplate().getMargins());
    }

    @Test
    public void aDefaultLabelStyleWhoseFontIsChangedLeavesTheNextDefaultLabelStyleAsItWas() throws Exception {
        LabelStyle style = (LabelStyle) StyleFactory.getInstance().defaultStyle(LabelStyle.class);
        Font font = style.getFont();
        style.setFont(font.deriveFont(30f));
        try {
            // Only the first style was given a 30 point font; the next default must still carry
            // the original one.
            assertEquals(font, ((LabelStyle) StyleFactory.getInstance().defaultStyle(LabelStyle.class)).getFont());
        } finally {
            // If the factory did hand back one shared style, leaving it changed would enlarge
            // labels in later tests.
            style.setFont(font);
        }
    }

    @Test
    public void aNewPolygonWithTheBorderTurnedOnShowsItsBorder() throws Exception {
        // The filled template's style is changed in place, so the border reaches the polygon drawn
        // below.
        FilledStyle style = (FilledStyle) ProgramFixture.start().getConstructionDefaults().getFilledTemplate().getStyle();
        style.setDrawBorder(true);
        try {
            execute("component-filledpolygon");
            click(100, 100);
            click(300, 120);
            click(200, 300);
            click(100, 100);
            // the default border is black on a cyan fill: dark pixels in the middle of a side are the border
            assertTrue(ProgramFixture.darkPixels(148, 198, 5, 5) > 0);
        } finally {
            style.setDrawBorder(false);
        }
    }

    @Test(timeout = 30000)
    public void theNextPointTakesTheColourChangedOnThePointsPage() throws Exception {
        ConstructionDefaults defaults = ProgramFixture.start().getConstructionDefaults();
        Color before = defaults.getPointTemplate().getStyle().getColor();
        // The command runs on its own thread so the test thread stays free to find and drive the
        // dialog it opens; the join below waits up to ten seconds for it after OK.
        Thread dialogOpen = new Thread(() -> {
            try {
                execute("construction-defaults");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        dialogOpen.start();
        try {
            PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
            JTabbedPane pages = component(dialog, JTabbedPane.class, null);
            // The page is picked by its tab title, and the colour picker is then looked up by name
            // only inside that page.
            ProgramFixture.onEdt(() -> pages.setSelectedIndex(pages.indexOfTab("Точки")));
            ProgramFixture.onEdt(() -> {
                component((JComponent) pages.getSelectedComponent(), ColorPickerPanel.class, "style.color").setColor(Color.RED);
                dialog.okAction.actionPerformed(null);
            });
            dialogOpen.join(10000);
            // A point created after OK must take the new template colour.
            assertEquals(Color.RED, ProgramFixture.point(200, 200).getStyle().getColor());
        } finally {
            // The old colour is committed again so the stored settings keep the value found before
            // the test.
            defaults.getPointTemplate().getStyle().setColor(before);
            defaults.commit();
        }
    }
}
