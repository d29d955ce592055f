/*
 * Checks that picking a colour from the colour-table group's popup, while a finished text object
 * is selected, wraps that object's whole text in one font colour tag.
 */
package actions;

import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

import org.junit.Test;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.impl.decorative.components.TextObject;

public class PaletteControllerTest {

    @Test
    public void aColourPickedForASelectedTextColoursTheWholeText() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        RichTextPane pane = ProgramFixture.newText(100, 100, 300, 200);
        ProgramFixture.onEdt(() -> pane.replaceSelection("Hello text"));
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK);
        TextObject text = (TextObject) ProgramFixture.lastObject();
        ProgramFixture.execute("single-selection");
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().add(text));

        ProgramFixture.onEdt(() -> ProgramFixture.component(application.getViewManager().getCommandManager()
                .getGroup("color-table").createPopupMenu(), AbstractButton.class, null).doClick());
        // (?s) lets .* run across line breaks in the stored markup, and the text itself is the
        // failure message, so a mismatch shows what was stored.
        assertTrue(text.getText(), text.getText().matches("(?s).*<font color=\"#[0-9a-f]{6}\">Hello text</font>.*"));
    }
}
