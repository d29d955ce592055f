/*
 * Runs scripts end to end in the started program through ProgramFixture: a button script calling a
 * function defined in the workbook's script source, a failing script reported in a
 * ScriptErrorDialog, and listeners on a point hearing mouse and key events. Each test starts the
 * program, builds objects at canvas coordinates, then presses or clicks there. Buttons are dragged
 * over (300,300)–(400,340), so pressing at (350,320) lands on them.
 */
package rus.sketchpad.helpers.scripting.rhino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.sketchpad.scripting.ScriptSource;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.gui.dialogs.ScriptErrorDialog;
import rus.sketchpad.model.IPointObject;

public class ScriptingTest {
    /** Makes a button with the button tool, writes its script in its dialog, and returns to selection. */
    private static void button(String script) throws Exception {
        ProgramFixture.execute("component-button");
        ProgramFixture.drag(300, 300, 400, 340);
        PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
        ProgramFixture.onEdt(() -> {
            JTextPane editor = ProgramFixture.component(dialog, JTextPane.class, "textArea");
            JButton ok = ProgramFixture.component(dialog, JButton.class, "btnOK");
            editor.setText(script);
            // Focus-lost is delivered by hand, with OK as the opposite component, so listeners
            // that act when the editor loses focus run before OK is clicked.
            for (FocusListener l : editor.getFocusListeners()) {
                l.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST, false, ok));
            }
            ok.doClick();
        });
        ProgramFixture.execute("single-selection");
    }

    @Test
    public void buttonScriptReadsPointsAndMovesOneWithAFunctionOfTheWorkbookScript() throws Exception {
        ProgramFixture.start();
        IPointObject a = ProgramFixture.point(100, 100);
        IPointObject b = ProgramFixture.point(200, 150);
        ProgramFixture.onEdt(() -> ProgramFixture.workbook().getScriptingContext().setScriptSource(
                ScriptSource.createJavaScript("function shift(p, d) { p.move(d); }")));
        // Point uids serve as script variables: d = b − a = (200,150) − (100,100) = (100,50), and
        // shift moves a by d to (200,150).
        button("var d = " + b.getUid() + ".vector.diff(" + a.getUid() + ".vector); shift(" + a.getUid() + ", d);");

        // No window comes back from the press when the script runs without error.
        assertNull(ProgramFixture.press(350, 320));
        // Vectors are compared as strings, so equal coordinates are enough.
        assertEquals(b.getVector().toString(), a.getVector().toString());
    }

    @Test
    public void anErrorInAButtonScriptIsShownToTheUser() throws Exception {
        ProgramFixture.start();
        button("noSuchFunction();");

        ScriptErrorDialog dialog = (ScriptErrorDialog) ProgramFixture.press(350, 320);
        assertNotNull(dialog);
        String message = dialog.lblErrorDescription.getText();
        // The message is passed as the failure text, so a mismatch shows what was reported.
        assertTrue(message, message.contains("noSuchFunction"));
    }

    @Test
    public void listenersOfAPointHearAPressReleaseClickAndKeyOnItUnderTheirOwnNames() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(100, 100);
        List<String> heard = new ArrayList<>();
        for (String type : new String[] {"mouseDown", "mouseUp", "click", "keyDown"}) {
            // Each listener records the type name of the event it hears, so the list shows both
            // which events arrived and in what order.
            ProgramFixture.onEdt(() -> point.getEventTarget().addEventListener(type, e -> heard.add(e.getType()), false));
        }
        ProgramFixture.execute("single-selection");
        ProgramFixture.click(100, 100);
        // The key goes to the SketchpadPanel holding the canvas.
        ProgramFixture.key(SwingUtilities.getAncestorOfClass(SketchpadPanel.class, ProgramFixture.canvas()), KeyEvent.VK_A, 0);

        assertEquals(Arrays.asList("mouseDown", "mouseUp", "click", "keyDown"), heard);
    }
}
