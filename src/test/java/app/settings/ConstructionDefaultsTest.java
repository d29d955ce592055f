package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;

import app.resource.ResourceFactory;
import persistence.DocumentStore;
import rus.sketchpad.gui.ProgramFixture;

/** The defaults of new objects, as the shipped settings file gives them and as commit writes them back. */
public class ConstructionDefaultsTest {
    @Test
    public void committedDefaultsAreReadBackFromTheSettingsFile() throws Exception {
        Codec codec = ProgramFixture.start().getGlobalFactory();
        File file = File.createTempFile("settings", ".xml");
        file.deleteOnExit();
        try (InputStream in = getClass().getResourceAsStream("/resources/default-settings.xml")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ConstructionDefaults defaults = new ConstructionDefaults(new SettingsStore(new DocumentStore(ResourceFactory.forFile(file)), codec));
        defaults.setSelectionSpot(9);
        defaults.getSheetTemplate().setMargins(17);
        defaults.commit();

        ConstructionDefaults loaded = new ConstructionDefaults(new SettingsStore(new DocumentStore(ResourceFactory.forFile(file)), codec));
        assertEquals(9, loaded.getSelectionSpot());
        assertNotSame(defaults.getSheetTemplate(), loaded.getSheetTemplate());
        assertEquals(17, loaded.getSheetTemplate().getMargins());
    }
}
