/*
 * Checks the text input field tool in one pass. Dragging a rectangle creates a field, and the
 * properties dialog that then opens is confirmed. The result is a field plus a check button whose
 * script refers to the field by uid. The test then types an answer into the field and presses the
 * button to see the status shown.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.InlineRichEditor;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;

public class TextInputControllerTest {

    @Test
    public void inputFieldComesWithACheckButtonThatChecksTheTypedAnswer() throws Exception {
        ProgramFixture.start();
        ProgramFixture.execute("component-text-input-field");
        ProgramFixture.drag(100, 100, 300, 130);
        PropertiesEditorDialog properties = null;
        // Polls for up to 50 × 100 ms for a showing PropertiesEditorDialog. If none appears, the
        // value stays null and the OK step below throws.
        for (int i = 0; i < 50 && properties == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof PropertiesEditorDialog && w.isShowing()) properties = (PropertiesEditorDialog) w;
            }
        }
        // Copied into an effectively final local so the lambda can use it.
        PropertiesEditorDialog dialog = properties;
        ProgramFixture.onEdt(() -> dialog.okAction.actionPerformed(null));
        assertEquals(2, ProgramFixture.objects().size());
        TextInputFieldObject field = (TextInputFieldObject) ProgramFixture.objects().get(0);
        SimpleButtonObject check = (SimpleButtonObject) ProgramFixture.objects().get(1);
        // The script must pass the field's uid as the first argument of checkInputField.
        assertTrue(check.getScript().toString(), check.getScript().getSource().contains("checkInputField(" + field.getUid() + ","));

        // A click inside the field, whose rectangle spans (100, 100)–(300, 130), opens the inline
        // rich editor.
        ProgramFixture.click(150, 115);
        RichTextPane pane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> pane.replaceSelection("42"));
        ProgramFixture.onEdt(() -> { // a click beside the field lands on the editor's overlay, which ends the editing
            InlineRichEditor overlay = ProgramFixture.overlay(InlineRichEditor.class);
            overlay.dispatchEvent(new MouseEvent(overlay, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON1_DOWN_MASK, 700, 700, 1, false, MouseEvent.BUTTON1));
        });
        // The typed text becomes the field's plain text only once editing has ended.
        assertEquals("42", field.getPlainText());

        // (340, 110) lies to the right of the field, where the check button is expected to be.
        ProgramFixture.click(340, 110);
        assertTrue("the answer '' is not 42", statusShows(SwingUtilities.getRootPane(ProgramFixture.canvas()), "Ошибка"));
    }

    /**
     * Searches the component tree depth first for a showing JLabel whose text equals the given
     * text exactly.
     */
    private static boolean statusShows(Container parent, String text) {
        for (Component c : parent.getComponents()) {
            if (c instanceof JLabel && c.isShowing() && text.equals(((JLabel) c).getText())) return true;
            if (c instanceof Container && statusShows((Container) c, text)) return true;
        }
        return false;
    }
}
