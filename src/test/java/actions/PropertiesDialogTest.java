/*
 * Drives property dialogs end to end: a helper thread waits for the dialog the command opens,
 * edits one named field on the event thread and presses OK or Cancel, and each test then checks
 * the model, the undo manager or the stored settings.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rus.sketchpad.gui.ProgramFixture.point;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.IPointObject;

/** The property dialogs of the Edit and Settings menus: the form loads, and OK applies its change. */
public class PropertiesDialogTest {
    /**
     * One change to the field found by name, run on the event thread just before OK or Cancel is
     * pressed.
     */
    private interface Edit {
        void on(JComponent field);
    }

    /** Runs the command and, in its dialog, edits the named field once the form has bound it and presses OK. */
    private static void executeEditing(String commandId, String field, Edit edit) throws Exception {
        executeEditing(commandId, field, edit, true);
    }

    /** Runs the command and, in its dialog, edits the named field and presses OK or Cancel. */
    private static void executeEditing(String commandId, String field, Edit edit, boolean ok) throws Exception {
        // Started before the command so that it is already looking for the dialog when the command
        // opens it.
        Thread answer = new Thread(() -> {
            try {
                PropertiesEditorDialog d = ProgramFixture.window(PropertiesEditorDialog.class);
                JComponent c = null;
                // Polls up to 50 times, 100 ms apart, so the form gets about five seconds to bind
                // the named field.
                for (int i = 0; i < 50 && c == null; i++) {
                    Thread.sleep(100);
                    c = ProgramFixture.component(d.getContentPane(), JComponent.class, field);
                }
                JComponent found = c;
                // The edit and the button press go to the event thread, where Swing components
                // must be touched, and run in that order so that OK commits the new value.
                SwingUtilities.invokeLater(() -> {
                    edit.on(found);
                    (ok ? d.okAction : d.cancelAction).actionPerformed(null);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        ProgramFixture.execute(commandId);
        // The join waits at most ten seconds for the helper thread.
        answer.join(10000);
        ProgramFixture.flush();
    }

    private static Edit type(String text) {
        return field -> ((JTextField) field).setText(text);
    }

    @Test
    public void editObjectAppliesTheNewTooltipToTheSelectedPoint() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(a));
        executeEditing("edit-object", "tooltip", type("Вершина"));
        assertEquals("Вершина", a.getTooltip());
        // No undo transaction may be left open once the dialog is closed.
        assertFalse(ProgramFixture.sheet().getUndoManager().hasActiveTransaction());
    }

    @Test
    public void cancelLeavesTheObjectAsItWas() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(a));
        executeEditing("edit-object", "tooltip", type("Вершина"), false);
        // Cancel keeps the empty tooltip the new point started with.
        assertEquals("", a.getTooltip());
        assertFalse(ProgramFixture.sheet().getUndoManager().hasActiveTransaction());
    }

    @Test
    public void sheetSettingsRenameTheActiveSheet() throws Exception {
        ProgramFixture.start();
        executeEditing("sheet-settings", "title", type("Чертёж"));
        assertEquals("Чертёж", ProgramFixture.sheet().getTitle());
    }

    /** A failed commit shows a modal error dialog: the timeout turns the hang into a failure. */
    @Test(timeout = 30000)
    public void constructionDefaultsKeepTheNewSelectionSpot() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        int old = application.getConstructionDefaults().getSelectionSpot();
        try {
            // Raises the spot by 3 through the spinner; the second assertion shows the value is
            // also written into the global settings under construction-defaults/selection-spot.
            executeEditing("construction-defaults", "selectionSpot", field -> ((JSpinner) field).setValue(old + 3));
            assertEquals(old + 3, application.getConstructionDefaults().getSelectionSpot());
            assertEquals(old + 3, application.getGlobalSettings().getLoadNode().getChild("construction-defaults")
                    .getChild("selection-spot").getInt(0));
        } finally {
            // Puts back the old value and commits it, so later tests see the default they started
            // with even if an assertion failed.
            application.getConstructionDefaults().setSelectionSpot(old);
            application.getConstructionDefaults().commit();
        }
    }
}
