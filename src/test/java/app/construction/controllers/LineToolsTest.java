/*
 * Builds lines with the tools of the Lines menu and checks each line's kind, origin, direction,
 * parameter range and the objects made; directions are compared in sheet coordinates, where y runs
 * opposite to the screen.
 */
package app.construction.controllers;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;

import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.SketchpadPanel;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.geom.lines.LineVariant;

/** The tools of the Lines menu, clicked on the canvas as a user does. */
public class LineToolsTest {
    private static ILineObject line() {
        return (ILineObject) lastObject();
    }

    /**
     * Normalises the tangent first, so only its direction is compared, to within 1e-6 per
     * coordinate.
     */
    private static void assertDirection(double x, double y, ILineObject line) {
        Vector2D t = line.tangent().norm();
        assertEquals("x of " + t, x, t.x, 1e-6);
        assertEquals("y of " + t, y, t.y, 1e-6);
    }

    @Test
    public void lineSegmentAndRayGoThroughTheTwoClicks() throws Exception {
        ProgramFixture.start();
        build("component-line", 20, 40, 100, 80);
        assertEquals(LineVariant.LINE, line().getLineVariant());
        // A line's parameter is 0 at the first click and 1 at the second, and it has no lower end.
        assertAt(at(20, 40), line().toCoordinate(0));
        assertAt(at(100, 80), line().toCoordinate(1));
        assertEquals(Double.NEGATIVE_INFINITY, line().getRangeLower(), 0);

        build("line-segment", 20, 140, 100, 180);
        assertEquals(LineVariant.SEGMENT, line().getLineVariant());
        // A segment spans exactly its range, from the first click to the second.
        assertAt(at(20, 140), line().toCoordinate(line().getRangeLower()));
        assertAt(at(100, 180), line().toCoordinate(line().getRangeUpper()));

        build("ray", 20, 220, 100, 260);
        assertEquals(LineVariant.RAY, line().getLineVariant());
        // A ray starts at the first click, the lower end of its range, and passes the second at
        // parameter 1.
        assertAt(at(20, 220), line().toCoordinate(line().getRangeLower()));
        assertAt(at(100, 260), line().toCoordinate(1));
        assertEquals(9, objects().size());
    }

    @Test
    public void orthogonalAndParallelLinesGoThroughTheClickedPoint() throws Exception {
        ProgramFixture.start();
        // The base line runs (140, -40) on screen, which is (140, 40) in sheet coordinates, of
        // length hypot(140, 40).
        build("component-line", 20, 100, 160, 60);
        // (90, 80) lies halfway along the base line; the new line goes through the second click.
        build("ortogonal-line", 90, 80, 60, 200);
        assertAt(at(60, 200), line().getOrigin());
        // The orthogonal direction is (140, 40) turned a quarter counter-clockwise: (-40, 140)
        // over its length.
        assertDirection(-40 / Math.hypot(140, 40), 140 / Math.hypot(140, 40), line());
        build("parallel-line", 90, 80, 50, 250);
        assertAt(at(50, 250), line().getOrigin());
        assertDirection(140 / Math.hypot(140, 40), 40 / Math.hypot(140, 40), line());
    }

    @Test
    public void horizontalAndVerticalLinesGoThroughTheClick() throws Exception {
        ProgramFixture.start();
        execute("horizontalline");
        ProgramFixture.move(50, 90);
        ProgramFixture.move(55, 95); // the preview line now runs under the cursor
        click(60, 100);
        execute("single-selection");
        assertAt(at(60, 100), line().getOrigin());
        assertDirection(1, 0, line());
        execute("verticalline");
        ProgramFixture.move(110, 190);
        ProgramFixture.move(115, 195);
        click(120, 200);
        execute("single-selection");
        assertAt(at(120, 200), line().getOrigin());
        assertDirection(0, 1, line());
    }

    @Test
    public void bisectorHalvesAndNBisectorDividesTheAngle() throws Exception {
        ProgramFixture.start();
        build("bisector", 20, 200, 120, 200, 120, 100);
        assertEquals(LineVariant.RAY, line().getLineVariant());
        assertAt(at(120, 200), line().getOrigin());
        // In sheet coordinates the arms point left, (-1, 0), and up, (0, 1), from the vertex at
        // (120, 200); halfway between them is (-√½, √½).
        assertDirection(-Math.sqrt(0.5), Math.sqrt(0.5), line());

        // Starts again so that the five objects counted below are this construction's three
        // clicked points and two lines.
        ProgramFixture.start();
        // 3 is the answer the tool gets, so the angle is cut into three.
        ProgramFixture.executeAnswering("nbisector", 3);
        click(20, 200);
        click(120, 200);
        click(120, 100);
        execute("single-selection");
        assertEquals(5, objects().size());
        // From up, at 90°, to left, at 180°, the two lines lie at 120° and 150°.
        assertDirection(-0.5, Math.sqrt(3) / 2, (ILineObject) objects().get(3));
        assertDirection(-Math.sqrt(3) / 2, 0.5, (ILineObject) objects().get(4));
    }

    @Test
    public void polylineJoinsTheClicksUntilEnter() throws Exception {
        ProgramFixture.start();
        execute("component-polyline");
        click(20, 20);
        click(100, 20);
        click(100, 100);
        // Enter is sent to the panel that holds the canvas, which ends the polyline.
        ProgramFixture.key(SwingUtilities.getAncestorOfClass(SketchpadPanel.class, ProgramFixture.canvas()), KeyEvent.VK_ENTER, 0);
        execute("single-selection");
        // Three points and the two segments between them; index 1 is the corner at the second
        // click and index 4 the second segment.
        assertEquals(5, objects().size());
        IPointObject corner = (IPointObject) objects().get(1);
        ILineObject second = (ILineObject) objects().get(4);
        assertAt(at(100, 20), corner.getVector());
        assertSame(corner, second.getParents().get(0));
        assertAt(at(100, 100), second.toCoordinate(second.getRangeUpper()));
    }

    @Test
    public void strokeMarksASegmentAndEachNextClickAddsAStroke() throws Exception {
        ProgramFixture.start();
        build("line-segment", 20, 60, 160, 60);
        ILineObject segment = line();
        // The click at (100, 60) lies on the segment, which the stroke decorates.
        build("component-stroke", 100, 60);
        StrokeObject stroke = (StrokeObject) lastObject();
        assertSame(segment, stroke.getDecoratedCurve());
        assertTrue(stroke.isValid());
        assertEquals(1, stroke.getStrokesCount());
        build("component-stroke", 100, 60);
        // Clicking the same segment again adds a second stroke to the same object instead of a new
        // one: two points, the segment and the stroke make four.
        assertEquals(4, objects().size());
        assertEquals(2, stroke.getStrokesCount());
    }
}
