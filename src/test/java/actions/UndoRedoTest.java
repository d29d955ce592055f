/*
 * Undo and redo on the canvas: single steps, several steps picked from the undo-list and redo-list
 * drop-downs, undoing a delete that took dependants with it, and undoing while a construction is
 * half built.
 */
package actions;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;
import static rus.sketchpad.gui.ProgramFixture.point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;
import org.pietschy.command.CommandGroup;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class UndoRedoTest {
    /** Picks the depth-th entry of the undo-list or redo-list drop-down, as the user does. */
    private static void pickFromList(IApplicationGlobal application, String groupId, int depth) throws Exception {
        ProgramFixture.onEdt(() -> {
            CommandGroup group = application.getViewManager().getCommandManager().getGroup(groupId);
            JPopupMenu menu = group.createPopupMenu();
            ((JMenuItem) menu.getComponent(depth - 1)).doClick();
        });
    }

    @Test
    public void undoLastAndRedoLastTakeBackAndReplayAMove() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        Vector2D start = a.getVector();
        drag(100, 100, 150, 200);
        Vector2D moved = a.getVector();
        // Dragging 50 right and 100 down on screen moves the point by (50, -100) in sheet
        // coordinates, so the sheet's y runs opposite to the screen's.
        assertAt(start.translate(50, -100), moved);

        execute("undo-last");
        assertAt(start, a.getVector());
        execute("redo-last");
        assertAt(moved, a.getVector());
        execute("undo-last");
        // The first undo takes back the move, the second the point's creation, which leaves the
        // sheet empty.
        execute("undo-last");
        assertEquals(0, objects().size());
        execute("redo-last");
        // Redo brings back the same instance, at its place before the move.
        assertSame(a, lastObject());
        assertAt(start, a.getVector());
    }

    @Test
    public void theListsUndoAndRedoSeveralStepsAtOnce() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 100);
        IPointObject c = point(300, 100);

        // Depth 2 undoes the last two steps, the creation of c and then of b, leaving only a.
        pickFromList(application, "undo-list", 2);
        assertEquals(1, objects().size());
        assertSame(a, lastObject());

        pickFromList(application, "redo-list", 2);
        assertEquals(3, objects().size());
        assertTrue(objects().contains(b));
        // Redoing both steps puts c back 100 to the right of b, as they were created at x 200 and
        // 300 on the same row.
        assertAt(new Vector2D(b.getVector().x + 100, b.getVector().y), c.getVector());
    }

    @Test
    public void undoOfADeleteBringsBackTheDependantsStillBoundToTheirParents() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 100);
        execute("component-line");
        click(100, 100);
        click(200, 100);
        ILineObject line = (ILineObject) lastObject();
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(a));
        // Deleting a also removes the line built on it, so only b is left.
        execute("delete");
        assertEquals(1, objects().size());
        assertFalse(objects().contains(line));

        execute("undo-last");
        assertEquals(3, objects().size());
        assertTrue(line.isValid());
        // Origin and tangent are checked after the drag, so both must be recomputed from a's new
        // place and from b.
        drag(100, 100, 100, 200); // the restored line still follows its point
        assertAt(a.getVector(), line.getOrigin());
        assertAt(b.getVector().diff(a.getVector()), line.tangent());
    }

    @Test
    public void undoDuringAnUnfinishedConstructionDropsOnlyThatConstruction() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        IPointObject b = point(200, 100);
        execute("component-line");
        click(300, 300); // the line's first point, the second one follows the mouse
        // After the first click a transaction is open.
        assertTrue(ProgramFixture.sheet().getUndoManager().hasActiveTransaction());

        execute("undo-last");
        assertEquals(2, objects().size());
        assertSame(b, lastObject());
        assertFalse(ProgramFixture.sheet().getUndoManager().hasActiveTransaction());
        // Only the two point creations remain in the history; nothing of the dropped line is
        // recorded.
        assertEquals(2, ProgramFixture.sheet().getUndoManager().getUndoHistory().size());
    }
}
