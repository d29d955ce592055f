/*
 * Checks the Points tools. build() runs a command and clicks the given pixels, and at(x, y) gives
 * the sheet position of a pixel, which assertAt compares with a point's vector. Object counts
 * include the helper points and lines that the tools create for their clicks. objects() keeps
 * creation order, so some tests fetch results by index.
 */
package app.construction.controllers;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;

import org.junit.Test;

import app.command.SelectableCommand;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** The tools of the Points menu, clicked on the canvas as a user does. */
public class PointToolsTest {
    @Test
    public void pointToolPutsAFreePointUnderTheClick() throws Exception {
        ProgramFixture.start();
        build("component-point", 40, 50);
        assertEquals(1, objects().size());
        // A single click makes exactly one free point, lying at the clicked pixel.
        assertAt(at(40, 50), ((IPointObject) lastObject()).getVector());
    }

    @Test
    public void intersectionPointLiesWhereTheTwoLinesCross() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 100, 160, 100);
        build("component-line", 100, 20, 120, 260);
        // The first line is horizontal at y = 100. The second has x = 100 + 20·(y − 20)/240, so it
        // crosses y = 100 at x = 100 + 20·80/240 ≈ 106.67. The click (110, 140) lies on the second
        // line.
        build("intersection-point", 40, 100, 110, 140);
        IPointObject p = (IPointObject) lastObject();
        // Each line contributes two points plus itself, which makes 6; the intersection point is
        // the 7th object.
        assertEquals(7, objects().size());
        assertAt(new Vector2D(at(100, 100).x + 20 * 80 / 240.0, at(0, 100).y), p.getVector());
    }

    @Test
    public void middlePointOfTwoClicksOrOfAClickedSegment() throws Exception {
        ProgramFixture.start();
        // Two clicks make two points plus their midpoint, (40 + 160)/2 = 100 and (40 + 120)/2 =
        // 80.
        build("middle-point", 40, 40, 160, 120);
        assertEquals(3, objects().size());
        assertAt(at(100, 80), ((IPointObject) lastObject()).getVector());

        build("line-segment", 20, 200, 160, 200);
        // A single click on the segment takes its midpoint, x = (20 + 160)/2 = 90. The segment
        // adds three objects and the midpoint one more, making 7.
        build("middle-point", 60, 200);
        assertEquals(7, objects().size());
        assertAt(at(90, 200), ((IPointObject) lastObject()).getVector());
    }

    @Test
    public void segmentPartitionDividesIntoTheAskedNumberOfParts() throws Exception {
        ProgramFixture.start();
        // Answers the tool's dialog with 3 parts, so the points fall at thirds of 30…150, that is
        // at 70 and 110.
        ProgramFixture.executeAnswering("segmentpartition", 3);
        click(30, 60);
        click(150, 60);
        execute("single-selection");
        // The two endpoints come first and the two division points after them, with no segment
        // object among them.
        assertEquals(4, objects().size());
        assertAt(at(70, 60), ((IPointObject) objects().get(2)).getVector());
        assertAt(at(110, 60), ((IPointObject) objects().get(3)).getVector());
    }

    @Test
    public void lineAndCircleCrossTwiceUntilTheLineIsMovedOff() throws Exception {
        ProgramFixture.start();
        // The circle has centre (100, 150) and radius 50. The line through (20, 150) and (170,
        // 130) passes about 10.6 from the centre.
        build("circle-two-points", 100, 150, 150, 150);
        build("component-line", 20, 150, 170, 130);
        // (100, 100) is the top of the circle, and at x = 30 the line is at y ≈ 148.7, so the
        // click (30, 149) picks the line.
        build("intersection-point", 100, 100, 30, 149);
        assertEquals(8, objects().size());
        // Indices 0–2 are the circle and its points and 3–5 the line's points and the line, so the
        // crossings are 6 and 7.
        IPointObject first = (IPointObject) objects().get(6);
        IPointObject second = (IPointObject) objects().get(7);
        ILineObject line = (ILineObject) objects().get(5);
        for (IPointObject p : new IPointObject[] {first, second}) {
            assertEquals(50, p.getVector().distance(at(100, 150)), 1e-6);
            assertTrue(line.contains(p.getVector()));
        }
        // With the line about 10.6 from the centre, the chord is 2·sqrt(50² − 10.6²) ≈ 97.7, close
        // to a diameter.
        assertTrue(first.getVector().distance(second.getVector()) > 90);

        // Drags both defining points of the line up to y = 20, above the circle's top at y = 100.
        // The two intersection points are then invalid but stay on the sheet.
        drag(20, 150, 20, 20);
        drag(170, 130, 170, 20);
        assertFalse(first.isValid());
        assertFalse(second.isValid());
    }

    @Test
    public void twoCirclesCrossAtTwoPoints() throws Exception {
        ProgramFixture.start();
        // The centres are (80, 150) and (120, 150), each with radius 50. They are 40 apart, so the
        // crossings lie at x = 100, h = sqrt(50² − 20²) ≈ 45.8 above and below.
        build("circle-two-points", 80, 150, 130, 150);
        build("circle-two-points", 120, 150, 170, 150);
        build("intersection-point", 80, 100, 120, 100);
        double h = Math.sqrt(50 * 50 - 20 * 20);
        // The point above the centres is index 6 and the one below is index 7.
        assertAt(at(100, 150).translate(0, -h), ((IPointObject) objects().get(6)).getVector());
        assertAt(at(100, 150).translate(0, h), ((IPointObject) objects().get(7)).getVector());
    }

    @Test
    public void parallelLinesAndSegmentsThatDontReachGiveNoIntersection() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 60, 160, 60);
        build("component-line", 20, 140, 160, 140);
        // The lines are parallel, so the intersection point exists but is invalid.
        build("intersection-point", 40, 60, 40, 140);
        assertFalse(((IPointObject) lastObject()).isValid());

        // The lines of these two segments cross at (100, 200), but the first segment ends at x =
        // 60, so the segments do not meet.
        build("line-segment", 20, 200, 60, 200);
        build("line-segment", 100, 180, 100, 260);
        build("intersection-point", 40, 200, 100, 240);
        assertFalse(((IPointObject) lastObject()).isValid());
    }

    @Test
    public void pinnedToolStaysAfterBuildingAndTheMenuMarkShowsIt() throws Exception {
        // Keeps the pin command to read its checked state directly.
        SelectableCommand pin = (SelectableCommand) ProgramFixture.start().getViewManager().getCommandManager()
                .getCommand("pin-controller");
        execute("component-point");
        execute("pin-controller");
        assertTrue(pin.isSelected());
        click(40, 50);
        // With the tool pinned, both clicks build, so the tool is still active after the first
        // point.
        click(80, 50);
        assertEquals(2, objects().size());
        execute("component-point"); // a tool chosen again is not pinned
        assertFalse(pin.isSelected());
        // Unpinned, only one of these two clicks builds a point, so the count rises by one.
        click(120, 50);
        click(160, 50);
        assertEquals(3, objects().size());
    }
}
