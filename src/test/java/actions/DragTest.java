/*
 * Drags points with the selection tool and checks that lines, midpoints, circles, intersection
 * points and points on a segment are rebuilt from the moved point. The object indices below follow
 * the order in which build adds objects, with each line or circle coming after its two new points.
 */
package actions;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.objects;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** Dragging a free point with the selection tool: what is built on it follows. */
public class DragTest {
    @Test
    public void lineMiddlePointAndCircleFollowTheDraggedPoint() throws Exception {
        ProgramFixture.start();
        build("component-line", 30, 50, 150, 50);
        build("middle-point", 30, 50, 150, 50);
        build("circle-two-points", 60, 200, 110, 200);
        // Index 0 and 1 are the line's points, 2 the line, 3 the midpoint, 4 and 5 the circle's
        // points, 6 the circle.
        ILineObject line = (ILineObject) objects().get(2);
        IPointObject middle = (IPointObject) objects().get(3);
        IArcObject circle = (IArcObject) objects().get(6);

        drag(150, 50, 150, 130);
        assertAt(at(150, 130), ((IPointObject) objects().get(1)).getVector());
        // Parameter 1 of the line is its second point, the one just dragged.
        assertAt(at(150, 130), line.toCoordinate(1));
        // The midpoint of (30,50) and (150,130) is (90,90).
        assertAt(at(90, 90), middle.getVector());

        drag(60, 200, 60, 240);
        assertAt(at(60, 240), circle.getCenter());
        // The centre moves to (60,240) while the other point stays at (110,200), so the radius is
        // hypot(50, 40).
        assertEquals(Math.hypot(50, 40), circle.getRadius(), 1e-6);
    }

    @Test
    public void intersectionPointGoesWhenTheLinesBecomeParallel() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 40, 160, 40);
        build("component-line", 100, 20, 100, 260);
        build("intersection-point", 50, 40, 100, 200);
        IPointObject crossing = (IPointObject) objects().get(6);
        assertAt(at(100, 40), crossing.getVector());

        drag(100, 260, 120, 250);
        assertTrue(crossing.isValid());
        // The second line now runs through (100,20) and (120,250); y = 40 is 20/230 of the way
        // down it, so x = 100 + 20·20/230.
        assertAt(at(100, 40).translate(20 * 20 / 230.0, 0), crossing.getVector());

        click(180, 270); // a press on the selected point would pick the line under it
        drag(120, 250, 160, 20);
        // The second line now runs through (100,20) and (160,20), parallel to the line at y = 40,
        // so the crossing has no position and turns invalid.
        assertFalse(crossing.isValid());
    }

    @Test
    public void pointOnASegmentIsDraggedByItselfAndASecondClickPicksTheSegment() throws Exception {
        ProgramFixture.start();
        build("line-segment", 20, 60, 220, 60);
        build("component-point", 100, 60);
        ILineObject segment = (ILineObject) objects().get(2);
        IPointObject onSegment = (IPointObject) ProgramFixture.lastObject();

        drag(100, 60, 160, 90);
        assertAt(at(20, 60), segment.toCoordinate(segment.getRangeLower()));
        assertAt(at(220, 60), segment.toCoordinate(segment.getRangeUpper()));
        // The point stays on the segment: dragged to (160,90), it lands on (160,60) straight
        // above, and the segment's ends don't move.
        assertAt(at(160, 60), onSegment.getVector());
        assertEquals(java.util.List.of(onSegment), ProgramFixture.sheet().getSelection().list());

        click(160, 60);
        // The point is already selected after the drag, so a click on the same spot passes on to
        // the segment under it.
        assertEquals(java.util.List.of(segment), ProgramFixture.sheet().getSelection().list());
    }
}
