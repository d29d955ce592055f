/*
 * Builds circles and arcs with the tools of the Circles menu from given screen points and checks
 * each result's centre, radius, angles or the number of objects made.
 */
package app.construction.controllers;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.IPointObject;

/** The tools of the Circles menu, clicked on the canvas as a user does. */
public class CircleToolsTest {
    /**
     * Checks the centre against screen point (x, y) mapped to the sheet by at, and the radius to
     * within 1e-6.
     */
    private static void assertCircle(int x, int y, double r, IArcObject arc) {
        assertAt(at(x, y), arc.getCenter());
        assertEquals(r, arc.getRadius(), 1e-6);
    }

    @Test
    public void circleByCenterAndPointOnIt() throws Exception {
        ProgramFixture.start();
        build("circle-two-points", 80, 120, 130, 120);
        // Two points and the circle; the radius is the 50 from (80, 120) to (130, 120).
        assertEquals(3, objects().size());
        assertCircle(80, 120, 50, (ICircleObject) lastObject());
    }

    @Test
    public void circleByCenterAndTheLengthOfASegment() throws Exception {
        ProgramFixture.start();
        build("line-segment", 20, 250, 60, 250);
        // The segment is 40 long, from x 20 to 60; the second click at (40, 250) lies on it and
        // gives the radius.
        build("circle-point-radius", 120, 100, 40, 250);
        assertEquals(5, objects().size());
        assertCircle(120, 100, 40, (ICircleObject) lastObject());
    }

    @Test
    public void circleThroughThreePointsWithItsCenter() throws Exception {
        ProgramFixture.start();
        build("circle-three-points", 30, 150, 130, 150, 80, 100);
        // The three clicks all lie 50 from (80, 150), so that is the centre, made as a point of
        // its own after the circle at index 3.
        assertEquals(5, objects().size());
        assertCircle(80, 150, 50, (ICircleObject) objects().get(3));
        assertAt(at(80, 150), ((IPointObject) objects().get(4)).getVector());
    }

    @Test
    public void arcThroughThreePointsRunsFromTheFirstToTheLastOverTheSecond() throws Exception {
        ProgramFixture.start();
        build("arc-three-points", 30, 150, 80, 100, 130, 150);
        IArcObject arc = (IArcObject) lastObject();
        assertCircle(80, 150, 50, arc);
        // (80, 100) is the top of the circle, which the arc passes over; (80, 200) is the bottom,
        // on the other side.
        assertTrue(arc.contains(at(80, 100)));
        assertFalse(arc.contains(at(80, 200)));
    }

    @Test
    public void arcOfACircleBetweenTwoPoints() throws Exception {
        ProgramFixture.start();
        build("circle-two-points", 80, 150, 130, 150);
        // (80, 200) lies on the circle, 50 below its centre; then the top (80, 100) and the left
        // (30, 150) bound the arc.
        build("arc-circle-2points", 80, 200, 80, 100, 30, 150);
        IArcObject arc = (IArcObject) lastObject();
        assertCircle(80, 150, 50, arc);
        // counter-clockwise from the first point (top) to the second (left)
        assertEquals(Math.PI / 2, arc.getAngleStart(), 1e-6);
        assertEquals(Math.PI, arc.getAngleEnd(), 1e-6);
        // The right point (130, 150), at angle 0, is outside the quarter from π/2 to π.
        assertFalse(arc.contains(at(130, 150)));
    }
}
