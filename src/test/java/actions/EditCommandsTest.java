/*
 * Checks Edit menu commands against the sheet's selection, object visibility and show-hidden
 * setting, and against the pixels drawn for a text label. Objects come from point clicks and the
 * line tool, the selection is set on the event thread, and commands run by name. show-hide and
 * show-hidden act as toggles here: running each a second time brings back the visible object and
 * the setting turned off.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import app.construction.controllers.TextLabelController;
import label.Label;

import rus.sketchpad.global.ISelection;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;

/** Select-all, show-hide, show-hidden and highlight-parents/children of the Edit menu. */
public class EditCommandsTest {
    private static ILineObject lineThrough(int x1, int y1, int x2, int y2) throws Exception {
        execute("component-line");
        click(x1, y1);
        click(x2, y2);
        return (ILineObject) lastObject();
    }

    private static ISelection selection() {
        return ProgramFixture.sheet().getSelection();
    }

    @Test
    public void selectAllSelectsEveryObjectOfTheSheet() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        point(200, 100);
        lineThrough(100, 100, 200, 100);
        point(300, 300);
        execute("select-all");
        // Compared as sets, so the order of the selection list doesn't matter; the line and all
        // three points must be in it.
        assertEquals(new HashSet(ProgramFixture.objects()), new HashSet(selection().list()));
    }

    @Test
    public void showHideHidesTheSelectionFromClicksUntilShowHiddenIsOn() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        ProgramFixture.onEdt(() -> selection().replaceWith(a));
        execute("show-hide");
        assertFalse(a.getVisibility().isVisible());
        // Hiding also drops a from the selection.
        assertTrue(selection().empty());
        execute("single-selection");
        click(100, 100);
        // While hidden objects aren't shown, a click on a hidden point selects nothing.
        assertTrue(selection().empty());

        execute("show-hidden");
        assertTrue(ProgramFixture.sheet().getSettings().isShowHidden());
        execute("single-selection");
        click(100, 100);
        assertTrue(selection().contains(a));
        execute("show-hide");
        assertTrue(a.getVisibility().isVisible());
        execute("show-hidden");
        assertFalse(ProgramFixture.sheet().getSettings().isShowHidden());
    }

    @Test
    public void highlightParentsAndChildrenFollowTheDependencies() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 100);
        point(300, 300);
        ILineObject line = lineThrough(100, 100, 200, 100);

        ProgramFixture.onEdt(() -> selection().replaceWith(line));
        execute("highlight-parents");
        // Only the line's two parents a and b are selected; the unrelated point at (300,300) is
        // left out.
        assertEquals(new HashSet(Arrays.asList(a, b)), new HashSet(selection().list()));

        ProgramFixture.onEdt(() -> selection().replaceWith((ICanvasObject) a));
        execute("highlight-children");
        // The line is the only object built on a.
        assertEquals(new HashSet(Arrays.asList(line)), new HashSet(selection().list()));
    }

    /** Pixels darker than the sum in the label's box above its point. */
    private static int labelPixels(Label label, int sum) throws Exception {
        Rectangle2D r = Label.getScreenLabelBounds(label);
        // Seven pixels are cut off the bottom of the label's box before counting, leaving the part
        // above its point.
        return ProgramFixture.pixelsDarkerThan((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight() - 7, sum);
    }

    @Test
    public void aHiddenLabelIsDrawnOnlyInTheHiddenColourWhenHiddenObjectsAreShown() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(400, 300);
        ProgramFixture.onEdt(() -> selection().replaceWith(a));
        execute("component-text");
        Label label = (Label) TextLabelController.findLabel(a);
        // A limit of 300 counts only dark pixels, while 700 also counts lighter ones, so the grey
        // hidden colour shows up only under the larger limit.
        int visible = labelPixels(label, 300);
        ProgramFixture.onEdt(() -> selection().replaceWith(label));
        execute("show-hide");
        // While hidden objects aren't shown, not even light pixels are found.
        assertEquals("a hidden label is not drawn", 0, labelPixels(label, 700));
        execute("show-hidden");
        int shown = labelPixels(label, 300);
        int grey = labelPixels(label, 700);
        // show-hidden is switched back off before the assertion, so the setting is restored
        // whatever the counts are.
        execute("show-hidden");
        // Shown as hidden, the label must be much paler: fewer than a quarter of the normal dark
        // pixels, yet more than ten lighter ones.
        assertTrue(visible + " dark pixels, shown hidden " + shown + ", grey " + grey,
                visible > 10 && shown < visible / 4 && grey > 10);
    }
}
