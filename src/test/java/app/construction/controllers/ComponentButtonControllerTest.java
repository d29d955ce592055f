/*
 * Builds a button with the button tool, fills in its caption and script in the properties dialog
 * the tool opens, and presses it to check that the script moves one point onto another.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTextPane;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;

public class ComponentButtonControllerTest {
    @Test
    public void buttonGetsCaptionAndScriptInItsDialogAndRunsTheScriptWhenPressed() throws Exception {
        ProgramFixture.start();
        IPointObject a = ProgramFixture.point(100, 100);
        IPointObject b = ProgramFixture.point(200, 150);
        ProgramFixture.execute("component-button");
        // Dragging out the rectangle (300, 300)-(400, 340) opens the dialog; (350, 320) below is
        // its centre.
        ProgramFixture.drag(300, 300, 400, 340);
        PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
        System.gc(); // the dialog's bindings must outlive a collection, as in a long session
        ProgramFixture.onEdt(() -> {
            ProgramFixture.component(dialog, RichTextPane.class, null).replaceSelection("Go");
            JTextPane script = ProgramFixture.component(dialog, JTextPane.class, "textArea");
            JButton ok = ProgramFixture.component(dialog, JButton.class, "btnOK");
            // The script names both points by their uids, so it moves a onto b wherever they are.
            script.setText("movePointTo(" + a.getUid() + ", " + b.getUid() + ");");
            // the editor hands its script on when the focus leaves it for the OK button
            for (FocusListener l : script.getFocusListeners()) {
                l.focusLost(new FocusEvent(script, FocusEvent.FOCUS_LOST, false, ok));
            }
            ok.doClick();
        });
        SimpleButtonObject button = (SimpleButtonObject) ProgramFixture.lastObject();
        // Only containment is checked, and the full text is the failure message.
        assertTrue(button.getText(), button.getText().contains("Go"));

        ProgramFixture.execute("single-selection");
        // With the selection tool the press at the centre reaches the button and must return null;
        // afterwards a must be where b is.
        assertNull(ProgramFixture.press(350, 320));
        assertEquals(b.getVector().toString(), a.getVector().toString());
    }
}
