/*
 * Checks the Polygons commands by their geometry: vertex positions, side lengths, right angles and
 * drawn pixels. Points are found by their order among the sheet's IPointObjects, and the polygon
 * itself is the last object. regularPolygon() drives the modal sides dialog from a second thread
 * while the command waits.
 */
package app.construction.controllers;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.component;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.SpinnerDialog;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import sketchpad.gui.components.IntegerSpinner;

/** The commands of the Polygons menu: the figures have the shape their names promise. */
public class PolygonToolsTest {
    /**
     * Tolerance for comparing lengths computed in floating point.
     */
    private static final double EPS = 1e-6;

    /** The position of the i-th point on the sheet. */
    private static Vector2D at(int i) {
        for (Object o : objects()) {
            // Counts points in object order; i is decremented on each point until it reaches zero.
            // Throws when there are too few points.
            if (o instanceof IPointObject && i-- == 0) return ((IPointObject) o).getVector();
        }
        throw new AssertionError("no point " + i);
    }

    /** n vertices in order, all sides of the given length, all at one distance from their centre. */
    private static void assertRegular(List points, int n, double side) {
        assertEquals(n, points.size());
        Vector2D center = new Vector2D(0, 0);
        for (Object p : points) center = center.add(((Vector2D) p).mul(1.0 / n));
        double radius = center.distance((Vector2D) points.get(0));
        for (int i = 0; i < n; i++) {
            Vector2D p = (Vector2D) points.get(i);
            assertEquals("side " + i, side, p.distance((Vector2D) points.get((i + 1) % n)), EPS);
            assertEquals("radius " + i, radius, center.distance(p), EPS);
        }
    }

    /**
     * Line objects in sheet order; each polygon test expects one per side.
     */
    private static List<ILineObject> segments() {
        List<ILineObject> result = new ArrayList<>();
        for (Object o : objects()) if (o instanceof ILineObject) result.add((ILineObject) o);
        return result;
    }

    @Test
    public void parallelogramGetsItsFourthVertexOppositeTheSecond() throws Exception {
        ProgramFixture.start();
        execute("parallelogram");
        click(100, 100);
        click(250, 100);
        click(300, 200);
        List points = ((IFilledPolygonObject) lastObject()).getPoints();
        assertEquals(4, points.size());
        // The fourth vertex is A + C − B. With clicks (100, 100), (250, 100) and (300, 200) on
        // screen, that is (150, 200).
        assertAt(at(0).add(at(2)).diff(at(1)), (Vector2D) points.get(3));
        assertEquals(4, segments().size());

        execute("single-selection");
        // Moves the third vertex. The polygon's fourth point must be recomputed so that it still
        // equals A + C − B.
        drag(300, 200, 350, 300);
        assertAt(new Vector2D(-250, 100), at(2));
        points = ((IFilledPolygonObject) lastObject()).getPoints();
        assertAt(at(0).add(at(2)).diff(at(1)), (Vector2D) points.get(3));
    }

    @Test
    public void squareBySideHasItsFourSidesAlongTheSquare() throws Exception {
        ProgramFixture.start();
        execute("squarebyside");
        click(300, 300);
        click(400, 320);
        // The side length is the distance between the two clicked points.
        double side = at(0).distance(at(1));
        List<ILineObject> sides = segments();
        assertEquals(4, sides.size());
        List corners = new ArrayList();
        for (ILineObject s : sides) {
            Vector2D a = s.toCoordinate(s.getRangeLower());
            Vector2D b = s.toCoordinate(s.getRangeUpper());
            // The ends come from each line's parameter range. A diagonal would measure side·√2 and
            // fail here.
            assertEquals("a side, not a diagonal", side, a.distance(b), EPS);
            // Distinct start corners are gathered through Vector2D.contains/equals; four distinct
            // corners mean no two sides start at the same vertex.
            if (!corners.contains(a)) corners.add(a);
        }
        assertEquals(4, corners.size());
    }

    @Test
    public void squareByDiagonalIsASquareOnThatDiagonal() throws Exception {
        ProgramFixture.start();
        execute("squarebydiagonal");
        click(100, 100);
        click(300, 200);
        List points = ((IFilledPolygonObject) lastObject()).getPoints();
        // The diagonal (100, 100)–(300, 200) is sqrt(200² + 100²) ≈ 223.6, so each side is about
        // 158.1.
        assertRegular(points, 4, at(0).distance(at(1)) / Math.sqrt(2));
        assertEquals(4, segments().size());
    }

    @Test
    public void rectangleByDiagonalHasRightAnglesAndThatDiagonal() throws Exception {
        ProgramFixture.start();
        execute("rectanglebydiagonal");
        click(100, 100);
        click(300, 200);
        List points = ((IFilledPolygonObject) lastObject()).getPoints();
        assertEquals(4, points.size());
        // Vertices 0 and 2 are opposite, so their distance is the clicked diagonal.
        assertEquals(at(0).distance(at(1)), ((Vector2D) points.get(0)).distance((Vector2D) points.get(2)), EPS);
        for (int i = 0; i < 4; i++) {
            Vector2D p = (Vector2D) points.get(i);
            Vector2D next = ((Vector2D) points.get((i + 1) % 4)).diff(p);
            // (i + 3) % 4 is the previous vertex. A zero dot product of the two edge vectors means
            // a right angle.
            Vector2D prev = ((Vector2D) points.get((i + 3) % 4)).diff(p);
            assertEquals("angle at " + i, 0, next.dotprod(prev), EPS);
        }
        // the sides are drawn over the fill
        for (int[] middle : new int[][] {{200, 100}, {300, 150}, {200, 200}, {100, 150}}) {
            // Checks a 5 × 5 box centred on each side's midpoint for dark pixels.
            assertTrue(ProgramFixture.darkPixels(middle[0] - 2, middle[1] - 2, 5, 5) > 0);
        }
    }

    @Test
    public void fixedRegularPolygonIsBuiltOnTheClickedSide() throws Exception {
        ProgramFixture.start();
        execute("6polygon");
        click(300, 300);
        click(380, 340);
        List points = ((IFilledPolygonObject) lastObject()).getPoints();
        // The side length is the first clicked side, and vertex 0 sits on the first click.
        assertRegular(points, 6, at(0).distance(at(1)));
        assertAt(at(0), (Vector2D) points.get(0));
        assertEquals(6, segments().size());
    }

    /** Runs "regularpolygon" and answers its dialog: the number of sides, or Cancel when null. */
    private static void regularPolygon(Integer sides) throws Exception {
        // The command runs on its own thread so this thread can find and answer the dialog while
        // the command waits for it.
        Thread command = new Thread(() -> {
            try {
                execute("regularpolygon");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        command.start();
        // Fails at once if the fixture finds no SpinnerDialog.
        SpinnerDialog dialog = ProgramFixture.window(SpinnerDialog.class);
        assertNotNull(dialog);
        ProgramFixture.onEdt(() -> {
            if (sides == null) {
                dialog.cancelAction.actionPerformed(null);
            } else {
                // Sets the sides on the dialog's IntegerSpinner, then presses OK.
                component(dialog, IntegerSpinner.class, null).setValue(sides);
                dialog.btnOK.doClick();
            }
        });
        // Waits at most 5 seconds; the test goes on even if the command thread is still alive.
        command.join(5000);
    }

    @Test
    public void regularPolygonAsksForTheNumberOfSides() throws Exception {
        ProgramFixture.start();
        regularPolygon(5);
        click(300, 300);
        click(380, 300);
        // The clicked side is 80 pixels long, and the tool builds the pentagon on it.
        assertRegular(((IFilledPolygonObject) lastObject()).getPoints(), 5, 80);
    }

    @Test
    public void regularPolygonCancelledInItsDialogBuildsNothing() throws Exception {
        ProgramFixture.start();
        regularPolygon(null);
        click(300, 300);
        click(380, 300);
        // After Cancel the tool is not active, so both clicks leave the sheet empty.
        assertEquals(0, objects().size());
    }
}
