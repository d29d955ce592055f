/*
 * Checks the measuring tools end to end. Each test picks a tool by its command name, clicks screen
 * pixels through ProgramFixture, and reads the results back from the sheet. values() turns every
 * TextObject on the sheet into the number it shows, and objectsOf() gives the points and angles
 * for geometric checks.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IAngleObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/** The measuring tools of the "Измерения" menu, used with the mouse as a user does. */
public class MeasurementToolsTest {

    @Before
    public void emptySheet() throws Exception {
        // Runs before every test, so each test starts from a fresh ProgramFixture.start().
        ProgramFixture.start();
    }

    /**
     * Takes flat x, y pairs and clicks them in order, so clicks(100, 100, 200, 100) makes two
     * clicks. An odd count throws at xy[i + 1].
     */
    static void clicks(int... xy) throws Exception {
        for (int i = 0; i < xy.length; i += 2) {
            ProgramFixture.click(xy[i], xy[i + 1]);
        }
    }

    /**
     * Keeps the fixture's object order and uses isInstance, so subtypes of the given type are
     * included.
     */
    static <T> List<T> objectsOf(Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Object o : ProgramFixture.objects()) {
            if (type.isInstance(o)) result.add(type.cast(o));
        }
        return result;
    }

    /** The number an expression shows. */
    static double value(TextObject expression) {
        // The value must be an Object array whose first element is a Number, or the casts throw
        // ClassCastException.
        return ((Number) ((Object[]) expression.getValue())[0]).doubleValue();
    }

    /**
     * One entry per TextObject, in sheet order, so the singletonList checks also show that the
     * tool made exactly one expression.
     */
    static List<Double> values() {
        List<Double> result = new ArrayList<Double>();
        for (TextObject t : objectsOf(TextObject.class)) result.add(value(t));
        return result;
    }

    @Test
    public void distanceBetweenTwoPointsFollowsADraggedPoint() throws Exception {
        ProgramFixture.execute("dist2points");
        // The two points are 100 pixels apart on one row, so the expected reading is 100.0.
        clicks(100, 100, 200, 100);
        assertEquals(Collections.singletonList(100.0), values());

        ProgramFixture.execute("single-selection");
        // Moves the second point from (200, 100) to (260, 180). The reading must change from 100
        // and match the new distance between the two point vectors.
        ProgramFixture.drag(200, 100, 260, 180);
        List<IPointObject> points = objectsOf(IPointObject.class);
        double moved = points.get(0).getVector().distance(points.get(1).getVector());
        assertNotEquals(100.0, moved, 1e-9);
        assertEquals(moved, values().get(0), 1e-9);
    }

    @Test
    public void distanceToolMeasuresAClickedSegment() throws Exception {
        ProgramFixture.execute("line-segment");
        // The segment runs from (100, 100) to (160, 180) and has length sqrt(60² + 80²) = 100.
        clicks(100, 100, 160, 180);
        ProgramFixture.execute("dist2points");
        // (130, 140) is the segment's midpoint, so this single click hits the segment rather than
        // empty sheet.
        clicks(130, 140);
        assertEquals(Collections.singletonList(100.0), values());
    }

    @Test
    public void angleByThreePointsIsInDegrees() throws Exception {
        ProgramFixture.execute("angleby3points");
        // The vertex is the middle click, (200, 100), and its sides to (100, 100) and (200, 200)
        // are perpendicular, so the reading is 90.
        clicks(100, 100, 200, 100, 200, 200);
        assertEquals(Collections.singletonList(90.0), values());
        TextObject shown = objectsOf(TextObject.class).get(0);
        assertEquals("°", ((ExpressionGlue) shown.getGlue()).getSuffix());
        // sized to its text: laid out at its own size the text keeps to one line, the unit is not cut off
        assertEquals(shown.getComponent().getPreferredSize(), shown.getComponent().getSize());
    }

    @Test
    public void angleToolMarksTheAngleBetweenThreePoints() throws Exception {
        for (int[] p : new int[][]{{100, 100}, {200, 100}, {200, 200}}) {
            ProgramFixture.execute("component-point");
            // Each point gets its own component-point command, so the three points exist before
            // the angle tool is chosen.
            clicks(p);
        }
        ProgramFixture.execute("component-angle");
        clicks(100, 100, 200, 100, 200, 200);
        List<IAngleObject> angles = objectsOf(IAngleObject.class);
        assertEquals(1, angles.size());
        // The angle object keeps its extent in radians, π/2 here, while the measurement tool above
        // shows degrees.
        assertEquals(Math.PI / 2, angles.get(0).getExtent(), 1e-9);
        // the mark's arcs, drawn some pixels off the vertex (200, 100) between its sides
        assertTrue(ProgramFixture.darkPixels(168, 106, 24, 24) > 0);
    }

    @Test
    public void triangleAnglesAreMeasuredAtEachVertex() throws Exception {
        ProgramFixture.execute("triangleangles");
        // A right isosceles triangle with legs of 100 gives 45, 45 and 90. The list is sorted so
        // the check does not depend on the order of the three expressions.
        clicks(100, 100, 200, 100, 200, 200);
        List<Double> angles = values();
        Collections.sort(angles);
        assertEquals(3, angles.size());
        assertEquals(45.0, angles.get(0), 1e-9);
        assertEquals(45.0, angles.get(1), 1e-9);
        assertEquals(90.0, angles.get(2), 1e-9);
    }

    @Test
    public void areaOfAPolygonDrawnWithTheTool() throws Exception {
        ProgramFixture.execute("filledpolygonarea");
        // The fifth click returns to the first vertex to close the 100 × 100 square, whose area is
        // 10000.
        clicks(100, 100, 200, 100, 200, 200, 100, 200, 100, 100);
        assertEquals(Collections.singletonList(10000.0), values());
    }
}
