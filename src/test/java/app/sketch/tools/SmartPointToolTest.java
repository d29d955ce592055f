/*
 * Uses the fixture's build helper to run a construction command with clicks and checks where each
 * click ends up: on an existing point, on a line as a point bound to it, on the crossing of two
 * lines, or with one click only, nowhere. at converts screen coordinates to sheet ones for the
 * asserts.
 */
package app.sketch.tools;

import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** Where a click of a construction tool puts its point: on a point, a curve, a crossing or free. */
public class SmartPointToolTest {
    @Test
    public void clickOnAPointReusesIt() throws Exception {
        ProgramFixture.start();
        build("line-segment", 20, 60, 100, 60);
        build("line-segment", 100, 60, 150, 150);
        // Three points and two segments: the shared end at (100, 60) is reused, not duplicated,
        // and is the second object created.
        assertEquals(5, objects().size());
        assertSame(objects().get(1), ((ILineObject) lastObject()).getParents().get(0));
    }

    @Test
    public void clickOnALinePutsAPointThatStaysOnIt() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 60, 160, 60);
        build("component-point", 90, 60);
        IPointObject p = (IPointObject) lastObject();
        ILineObject line = (ILineObject) objects().get(2);
        // Tilting the line by dragging its second point must carry the bound point along the line
        // while its x stays put.
        drag(160, 60, 160, 130);
        assertTrue(line.contains(p.getVector()));
        assertEquals(at(90, 60).x, p.getVector().x, 1e-6);
    }

    @Test
    public void clickAtACrossingPutsTheIntersectionPoint() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 60, 160, 60);
        build("component-line", 100, 20, 100, 200);
        build("component-point", 100, 60);
        Vector2D v = ((IPointObject) lastObject()).getVector();
        drag(100, 200, 140, 200);
        Vector2D moved = ((IPointObject) lastObject()).getVector();
        assertEquals(at(100, 60).y, v.y, 1e-6);
        // After the drag the vertical line runs from (100, 20) to (140, 200); y = 60 is 40 of its
        // 180-pixel height down, so the crossing moves 40 * 40 / 180, about 8.9, to the right.
        assertEquals(at(100, 60).x + 40 * 40 / 180.0, moved.x, 1e-6);
    }

    @Test
    public void halfBuiltConstructionIsDroppedWhenTheToolIsLeft() throws Exception {
        ProgramFixture.start();
        build("line-segment", 20, 60);
        // A single click leaves the segment unfinished, and not even its first point survives.
        assertEquals(0, objects().size());
    }
}
