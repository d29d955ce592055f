/*
 * Checks that the sheet settings dialog, opened with the sheet-settings command, applies its
 * fields to the active sheet. editSheet answers the dialog from a helper thread while execute
 * runs: it waits for the form to be bound, then runs the given edit and presses OK on the event
 * dispatch thread. One test checks the size and axis style against the root frame; the other
 * checks that dragging a point past the edge grows the canvas only once auto-resize is switched
 * on.
 */
package rus.sketchpad.gui.dialogs.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.component;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.awt.geom.Rectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.FrameStyle;
import sheet.SheetTemplate;
import sketchpad.gui.components.IntegerSpinner;

/** View → Параметры листа: the dialog's fields apply to the active sheet. */
public class SheetSettingsTest {
    /**
     * The change to make in the dialog; it runs on the event dispatch thread before OK.
     */
    private interface Edit {
        void on(PropertiesEditorDialog dialog);
    }

    /** Opens the sheet settings and, once the form is bound, makes the edit and presses OK. */
    private static void editSheet(Edit edit) throws Exception {
        Thread answer = new Thread(() -> {
            try {
                PropertiesEditorDialog d = ProgramFixture.window(PropertiesEditorDialog.class);
                // The form's fields appear only once it is bound, so this polls for the autoresize
                // check box up to 50 times, 100 ms apart (5 seconds at most); if it never appears,
                // the edit runs anyway.
                for (int i = 0; i < 50 && component(d, JCheckBox.class, "settings.autoresize") == null; i++) {
                    Thread.sleep(100);
                }
                SwingUtilities.invokeLater(() -> {
                    try {
                        edit.on(d);
                    } finally {
                        // OK runs in finally so the dialog closes even if the edit throws, which
                        // keeps execute from staying blocked.
                        d.okAction.actionPerformed(null);
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        execute("sheet-settings");
        // The wait is bounded at 10 seconds; flush then runs before the caller reads the sheet.
        answer.join(10000);
        ProgramFixture.flush();
    }

    @Test(timeout = 30000)
    public void sizeAndAxesAreApplied() throws Exception {
        ProgramFixture.start();
        editSheet(d -> {
            component(d, IntegerSpinner.class, "$width").setValue(900);
            component(d, IntegerSpinner.class, "$height").setValue(600);
            component(d, JCheckBox.class, "rootFrame.style.drawAxis").doClick();
            component(d, JComboBox.class, "rootFrame.style.axisStyle").setSelectedItem(LineType.DASHED);
        });

        Space space = ProgramFixture.sheet().getRootFrame().getSpace();
        // The frame is converted to view coordinates, so its size must equal the 900 by 600 typed
        // into the spinners.
        Rectangle2D bounds = space.toViewRect(space.getFrame());
        assertEquals(900, bounds.getWidth(), 1e-6);
        assertEquals(600, bounds.getHeight(), 1e-6);
        FrameStyle style = (FrameStyle) ProgramFixture.sheet().getRootFrame().getStyle();
        assertTrue(style.isDrawAxis());
        assertSame(LineType.DASHED, style.getAxisStyle());
    }

    /** The canvas grows only up to ModelHelpers.MAX_CANVAS_SIZE: the sheet is made smaller than that. */
    @Test(timeout = 30000)
    public void draggingAPointPastTheEdgeGrowsTheSheetOnlyWithAutoResize() throws Exception {
        SheetTemplate template = ProgramFixture.start().getConstructionDefaults().getSheetTemplate();
        int width = template.getWidth();
        int height = template.getHeight();
        try {
            // The sheet template is set to 800 by 600, below the maximum canvas size, and the
            // workbook is cleared so the sheet is rebuilt from it.
            template.setWidth(800);
            template.setHeight(600);
            ProgramFixture.onEdt(() -> ProgramFixture.workbook().clear());
            Rectangle2D before = ProgramFixture.sheet().getLogicalCanvasBounds();
            point(100, 100);
            point(200, 100);
            execute("single-selection");

            // Dragging the first point to y 700, past the 600-pixel bottom edge, must leave the
            // bounds unchanged while auto-resize is off.
            drag(100, 100, 100, 700);
            assertEquals(before, ProgramFixture.sheet().getLogicalCanvasBounds());

            editSheet(d -> component(d, JCheckBox.class, "settings.autoresize").doClick());
            drag(200, 100, 200, 700);
            // With auto-resize on, the same drag on the second point must add more than 90 to the
            // height.
            assertTrue(ProgramFixture.sheet().getLogicalCanvasBounds().getHeight() > before.getHeight() + 90);
        } finally {
            // The template size is restored even if an assertion fails.
            template.setWidth(width);
            template.setHeight(height);
        }
    }
}
