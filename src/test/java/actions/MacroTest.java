/*
 * Records macros from the current selection with create-macro, answering its naming dialog from a
 * helper thread. It then replays them through their item in the main frame's menu bar by clicking
 * new argument points, and also runs a built-in library macro by command name. Each test removes
 * the macro it recorded in a finally block, so the shared library doesn't keep it.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import app.construction.controllers.TextLabelController;
import macro.Macro;
import macro.MacroLibrary;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.EditMacroDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** create-macro records the selection as a macro of the library; its item of the macro menu replays it. */
public class MacroTest {
    /**
     * Depth-first search for the first menu item with exactly this text; a JMenu's items are
     * reached through getMenuComponents, because they are not among its ordinary child components.
     */
    private static JMenuItem menuItem(Component c, String text) {
        if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) return (JMenuItem) c;
        Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
                : c instanceof java.awt.Container ? ((java.awt.Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            JMenuItem found = menuItem(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs create-macro on the selection, naming the macro in its dialog. */
    private static Macro createMacro(String name) throws Exception {
        // create-macro doesn't return while its dialog is open, so another thread waits for the
        // dialog, then types the name and presses OK on the event thread; join allows ten seconds.
        Thread answer = new Thread(() -> {
            try {
                EditMacroDialog d = ProgramFixture.window(EditMacroDialog.class);
                SwingUtilities.invokeLater(() -> {
                    d.txtName.setText(name);
                    d.btnOK.doClick();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        execute("create-macro");
        answer.join(10000);
        // The macro is looked up by the name typed into the dialog, which the test expects to
        // serve as its id.
        Macro macro = (Macro) ProgramFixture.workbook().getMacroLibrary().findById(name);
        assertNotNull(macro);
        return macro;
    }

    @Test
    public void recordedSegmentIsReplayedOnOtherPointsFromTheMacroMenu() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 150);
        execute("line-segment");
        click(100, 100);
        click(200, 150);
        // Both points and the segment become the recorded selection; copying into a new list gives
        // the selection a list of its own.
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(new ArrayList(ProgramFixture.objects())));

        MacroLibrary library = ProgramFixture.workbook().getMacroLibrary();
        Macro macro = createMacro("Отрезок по двум точкам");
        try {
            // Two arguments, one for each point the segment was built on.
            assertEquals(2, macro.getArguments().length);
            IPointObject c = point(300, 300);
            IPointObject d = point(400, 250);
            int before = ProgramFixture.objects().size();
            JFrame frame = (JFrame) SwingHelper.getRootFrame();
            JMenuItem item = menuItem(frame.getJMenuBar(), macro.getName());
            assertNotNull(item);
            ProgramFixture.onEdt(() -> item.doClick());
            click(300, 300);
            click(400, 250);

            // Replaying adds only the segment, built on c and d in click order.
            assertEquals(before + 1, ProgramFixture.objects().size());
            ICanvasObject segment = (ICanvasObject) lastObject();
            assertTrue(segment instanceof ILineObject);
            assertEquals(Arrays.asList(c, d), segment.getParents());
        } finally {
            // Removed even when an assertion fails, so later tests don't find it in the library or
            // its menu.
            library.getSystemGroup().removeMacro(macro);
        }
    }

    @Test
    public void aLabelledMidpointKeepsItsLabelWhenTheMacroIsReplayed() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 150);
        ProgramFixture.build("middle-point", 100, 100, 200, 150);
        IPointObject m = (IPointObject) lastObject();
        execute("component-text");
        // (150,125) is the midpoint of (100,100) and (200,150), so the text tool's click lands on
        // m.
        click(150, 125);
        RichTextPane pane = ProgramFixture.overlay(RichTextPane.class);
        ProgramFixture.onEdt(() -> pane.replaceSelection("M"));
        // Enter ends editing with the text M in the label.
        ProgramFixture.key(pane, KeyEvent.VK_ENTER, 0);
        execute("single-selection");
        // The label itself isn't selected; the test checks that the macro still carries it over to
        // the replayed midpoint.
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(Arrays.asList(a, b, m)));

        MacroLibrary library = ProgramFixture.workbook().getMacroLibrary();
        Macro macro = createMacro("Середина с меткой");
        try {
            IPointObject c = point(300, 300);
            IPointObject d = point(400, 250);
            JMenuItem item = menuItem(((JFrame) SwingHelper.getRootFrame()).getJMenuBar(), macro.getName());
            ProgramFixture.onEdt(() -> item.doClick());
            click(300, 300);
            click(400, 250);

            IPointObject midpoint = null;
            for (Object o : ProgramFixture.objects()) {
                // The replayed midpoint is found as the point whose parents are exactly c and d,
                // in that order.
                if (o instanceof IPointObject && ((ICanvasObject) o).getParents().equals(Arrays.asList(c, d))) {
                    midpoint = (IPointObject) o;
                }
            }
            assertNotNull(midpoint);
            assertNotNull(TextLabelController.findLabel(midpoint));
        } finally {
            library.getSystemGroup().removeMacro(macro);
        }
    }

    @Test
    public void libraryMacroCommandBuildsTheCentroidOfTheClickedTriangle() throws Exception {
        ProgramFixture.start();
        execute("run-macro-4");
        click(100, 300);
        click(400, 300);
        // The triangle (100,300), (400,300), (220,100) has centroid x = (100+400+220)/3 = 240; y
        // is averaged in model coordinates from two vertices at 300 and one at 100, so the screen
        // values go through at() first.
        click(220, 100);
        Vector2D g = ((IPointObject) lastObject()).getVector();
        Vector2D expected = ProgramFixture.at(240, 300);
        assertEquals(expected.x, g.x, 1e-6);
        assertEquals((ProgramFixture.at(0, 300).y * 2 + ProgramFixture.at(0, 100).y) / 3, g.y, 1e-6);
        assertTrue(((IPointObject) lastObject()).getVisibility().isVisible());
    }
}
