/*
 * Runs copy, cut, paste and duplicate in the live program and checks the sheet's objects,
 * selection and positions afterwards. Each test starts the program afresh, places objects with
 * point clicks and the line tool, sets the selection on the event thread, and runs the edit
 * commands by name.
 */
package actions;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.util.List;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class ClipboardTest {
    private static void select(Object object) throws Exception {
        // Selection changes run on the Swing event thread, like the other selection changes in
        // these tests.
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith((rus.sketchpad.model.ICanvasObject) object));
    }

    private static ILineObject lineThrough(int x1, int y1, int x2, int y2) throws Exception {
        // Both clicks land on points that are already there, so the line is built on them and
        // depends on them; lastObject is then that line.
        execute("component-line");
        click(x1, y1);
        click(x2, y2);
        return (ILineObject) lastObject();
    }

    @Test
    public void copyThenPastePutsACopyTenPixelsDownRightAndSelectsIt() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        select(a);
        execute("copy");
        execute("paste");

        assertEquals(2, objects().size());
        IPointObject copy = (IPointObject) lastObject();
        assertNotSame(a, copy);
        // The paste offset in model coordinates is (+10, -10); the test name calls it down and
        // right, so a negative model y step is a step down the screen.
        assertAt(a.getVector().translate(10, -10), copy.getVector());
        assertEquals(1, ProgramFixture.sheet().getSelection().list().size());
        assertTrue(ProgramFixture.sheet().getSelection().contains(copy));
    }

    @Test
    public void cutRemovesTheObjectAndItsDependantsAndPasteBringsThemBack() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        point(200, 100);
        ILineObject line = lineThrough(100, 100, 200, 100);
        select(a);
        execute("cut");
        // Cutting a also removed the line built on it, so only the point at (200,100) is left.
        assertEquals(1, objects().size());
        assertFalse(objects().contains(line));

        execute("paste");
        // The remaining point plus one pasted point gives 2; the pasted one sits at a's place
        // shifted by (10, -10).
        assertEquals(2, objects().size());
        assertAt(a.getVector().translate(10, -10), ((IPointObject) lastObject()).getVector());
    }

    @Test
    public void duplicateCopiesTheObjectWithItsParentsInPlaceAndApart() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        point(200, 100);
        ILineObject line = lineThrough(100, 100, 200, 100);
        select(line);
        execute("duplicate");

        List objects = objects();
        // Three objects before, plus the twin line and copies of both its parent points, gives 6.
        assertEquals(6, objects.size());
        ILineObject twin = (ILineObject) lastObject();
        assertNotSame(line, twin);
        assertAt(line.getOrigin(), twin.getOrigin());
        assertAt(line.tangent(), twin.tangent());
        // The twin is built on the copied points, not on the original ones.
        assertFalse(twin.getParents().contains(line.getParents().get(0)));

        Vector2D before = line.tangent();
        click(500, 500); // the duplicate is selected: drop the selection, then drag one of the two points there
        // The original and the copied point both sit at (200,100) and the drag moves just one of
        // them, so exactly one line changes direction, which the exclusive or checks.
        drag(200, 100, 200, 200);
        assertTrue(!line.tangent().equals(before) ^ !twin.tangent().equals(before));
    }
}
