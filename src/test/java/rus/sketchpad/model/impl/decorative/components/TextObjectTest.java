/*
 * Checks text objects end to end through the running program. The first test commits rich text
 * holding italics and a formula, counts its dark pixels, then saves the workbook to a temporary
 * .mkz file, clears it and loads it back. It then checks that the single reloaded object has the
 * same text and draws about the same number of pixels. The second test sets a format pattern and
 * value while the object is lightweight and expects the formatted text once that is turned off.
 */
package rus.sketchpad.model.impl.decorative.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import org.junit.Test;

import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;

public class TextObjectTest {

    @Test
    public void textWithAFormulaIsSavedAndReloadedAsItWasAndDrawnAgain() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.setText("<html><body>Hi <i>there</i> <formula formula=\"1/2\"></body></html>"));
        // Ctrl+Enter commits the editor's content into the text object.
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        String written = ((TextObject) ProgramFixture.lastObject()).getText();
        int drawn = ProgramFixture.darkPixels(100, 100, 200, 100);

        File file = File.createTempFile("text", ".mkz");
        file.deleteOnExit();
        ProgramFixture.onEdt(() -> application.getWorkbook().save(ResourceFactory.forFile(file), application.getGlobalFactory()));
        ProgramFixture.onEdt(() -> application.getWorkbook().clear());
        ProgramFixture.onEdt(() -> application.getWorkbook().load(ResourceFactory.forFile(file), application.getGlobalFactory()));

        assertEquals(1, ProgramFixture.objects().size());
        TextObject text = (TextObject) ProgramFixture.lastObject();
        assertEquals(written, text.getText());
        assertTrue(written, written.contains("<i>there</i>") && written.contains("formula=\"1/2\""));
        // The tolerance is drawn / 20, five percent of the count; for 400 dark pixels the reloaded
        // drawing may differ by 20.
        assertEquals(drawn, ProgramFixture.darkPixels(100, 100, 200, 100), drawn / 20);
    }

    @Test
    public void aPatternSetWhileLightweightFormatsTheValueOnceLightweightIsTurnedOff() throws Exception {
        ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.setText("<html><body>x</body></html>"));
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        TextObject text = (TextObject) ProgramFixture.lastObject();

        // The pattern and value are set while lightweight, and setLightweight(false) comes last;
        // the text must then read "x = 42", with 42 put in place of {0}.
        ProgramFixture.onEdt(() -> {
            text.setFormatted(true);
            text.setFormatPattern("x = {0}");
            text.setValue(new Object[]{42});
            text.setLightweight(false);
        });
        assertEquals("x = 42", text.getText());
    }
}
