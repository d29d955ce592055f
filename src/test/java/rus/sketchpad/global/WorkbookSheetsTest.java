/*
 * Tests of workbook sheets, run against the program that ProgramFixture starts once and then hands
 * back with a cleared workbook. Sheet changes happen inside onEdt, so they and the events they
 * post have finished before any assertion runs. Points are placed with the point tool on whatever
 * canvas is active at that moment, and each sheet's root frame is then counted on its own. The
 * settings test answers a modal dialog from a second thread, because the command that opens it
 * does not return until the dialog closes.
 */
package rus.sketchpad.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.util.Arrays;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.sketchpad.scripting.ScriptSourceType;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.WorkbookDialog;
import rus.sketchpad.view.EditorView;

/** Sheets of the workbook: each has its own canvas and objects; the view follows the active one. */
public class WorkbookSheetsTest {
    @Test
    public void addedSheetGetsItsOwnCanvasAndTheViewFollowsSwitchingAndRemoving() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IWorkbook workbook = ProgramFixture.workbook();
        ISheet first = workbook.getActiveSheet();
        // Kept so that later assertions can compare canvases by identity, not just by type.
        EditorView firstCanvas = application.getViewManager().getViewCanvas();
        // This point lands on the first sheet and is its only object, which is why the count at
        // the end is 1.
        point(100, 100);

        // A one-element array, because the lambda can only capture effectively final locals; the
        // sheet created on the EDT is read back after onEdt returns.
        ISheet[] second = new ISheet[1];
        ProgramFixture.onEdt(() -> {
            second[0] = workbook.createSheet();
            workbook.addSheet(second[0]);
            workbook.setActiveSheet(second[0]);
        });
        assertEquals(Arrays.asList(first, second[0]), workbook.getSheets());
        assertEquals("Лист 2", second[0].getTitle());
        // Making the new sheet active swaps the view's canvas.
        assertNotSame(firstCanvas, application.getViewManager().getViewCanvas());
        assertTrue(ProgramFixture.canvas().isShowing());
        // ProgramFixture.canvas() reads the view manager's current canvas, so both clicks go to
        // the second sheet: 2 objects there, still 1 on the first.
        point(200, 100);
        point(300, 100);
        assertEquals(2, second[0].getRootFrame().getObjects().size());
        assertEquals(1, first.getRootFrame().getObjects().size());

        // Switching back by index yields the very same canvas instance, so each sheet keeps its
        // canvas and it is not rebuilt.
        ProgramFixture.onEdt(() -> workbook.setActiveSheet(0));
        assertSame(firstCanvas, application.getViewManager().getViewCanvas());
        assertTrue(ProgramFixture.canvas().isShowing());

        // The sheet being removed is the active one, so the workbook has to choose another; only
        // the first sheet is left.
        ProgramFixture.onEdt(() -> {
            workbook.setActiveSheet(second[0]);
            workbook.removeSheet(second[0]);
        });
        assertEquals(Arrays.asList(first), workbook.getSheets());
        assertSame(first, workbook.getActiveSheet());
        assertSame(firstCanvas, application.getViewManager().getViewCanvas());
    }

    @Test
    public void newSheetsTakeTheFirstFreeTitleAndRemovingTheLastSheetLeavesAnEmptyOne() throws Exception {
        ProgramFixture.start();
        IWorkbook workbook = ProgramFixture.workbook();
        ISheet first = workbook.getActiveSheet();
        ISheet[] added = new ISheet[2];
        ProgramFixture.onEdt(() -> {
            added[0] = workbook.createSheet();
            // Number 2 is taken by hand here, so the sheet created next is expected to get 3.
            added[0].setTitle(SketchpadResources.formatMessage("global.workbook.sheetname", 2));
            workbook.addSheet(added[0]);
            added[1] = workbook.createSheet();
            workbook.addSheet(added[1]);
        });
        assertEquals(SketchpadResources.formatMessage("global.workbook.sheetname", 3), added[1].getTitle());
        // Adding sheets does not change which sheet is active.
        assertSame(first, workbook.getActiveSheet());

        ProgramFixture.onEdt(() -> {
            // The list is [first, added[0], added[1]], so index 2 removes added[1]; the next two
            // calls remove by reference and empty the workbook.
            workbook.removeSheet(2);
            workbook.removeSheet(added[0]);
            workbook.removeSheet(first);
        });
        assertEquals(1, workbook.getSheets().size());
        // Removing the last sheet leaves a new one in its place, active and without objects, and
        // the point tool works on it.
        assertNotSame(first, workbook.getActiveSheet());
        assertSame(workbook.getSheets().get(0), workbook.getActiveSheet());
        assertEquals(0, ProgramFixture.objects().size());
        point(100, 100);
        assertEquals(1, ProgramFixture.objects().size());
    }

    @Test
    public void workbookSettingsKeepTheWorkbookScriptTypedInTheDialog() throws Exception {
        ProgramFixture.start();
        // The settings command blocks inside invokeAndWait while its dialog is open; this thread
        // waits for the dialog (up to 5 s in window) and posts the edits with invokeLater.
        Thread answer = new Thread(() -> {
            try {
                WorkbookDialog d = ProgramFixture.window(WorkbookDialog.class);
                SwingUtilities.invokeLater(() -> {
                    JTextPane text = ProgramFixture.component(d.getContentPane(), JTextPane.class, "textArea");
                    text.setText("var side = 3;");
                    // leaving the editor for the OK button hands the script on
                    for (FocusListener l : text.getFocusListeners()) {
                        l.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST, false, null));
                    }
                    // OK runs after the focus listeners, so the script has already been handed on
                    // when the dialog closes.
                    d.okAction.actionPerformed(null);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        ProgramFixture.execute("workbook-settings");
        // The 10 s bound stops a dialog that never appears from hanging the test; the assertion
        // below then fails instead.
        answer.join(10000);
        assertEquals("var side = 3;", ProgramFixture.workbook().getScriptingContext().getScriptSource()
                .getSourceAs(ScriptSourceType.JAVA_SCRIPT));
    }
}

