/*
 * Places points and figures with the fixture, runs each command of the transformations menu on a
 * selection, and checks the image against the maths computed from the same points. The
 * transformation reads its parameters from the clicks that follow the command and appends itself
 * and then the images. Later drags of a parameter point must move the images with it, and one test
 * also saves and reloads the work.
 */
package app.mode;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.objects;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import app.glue.ThreePointRotationGlue;
import app.glue.TransformationObject;
import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** The commands of the Transformations menu: the image lands where the maths says and follows its parents. */
public class TransformationToolsTest {
    /**
     * Replaces the sheet's whole selection with exactly these objects, running the change on the
     * event thread.
     */
    private static void select(Object... objects) throws Exception {
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(Arrays.asList(objects)));
    }

    @Test
    public void translationShiftsSegmentAndCircleByTheVectorAndFollowsIt() throws Exception {
        ProgramFixture.start();
        IPointObject from = point(100, 100);
        IPointObject to = point(200, 150);
        point(300, 300);
        point(400, 300);
        IPointObject center = point(300, 500);
        point(350, 500);
        // The segment and circle clicks land on the points placed above, so those points become
        // their parents and can be dragged later.
        execute("line-segment");
        click(300, 300);
        click(400, 300);
        ILineObject segment = (ILineObject) lastObject();
        execute("circle-two-points");
        click(300, 500);
        click(350, 500);
        ICircleObject circle = (ICircleObject) lastObject();

        select(segment, circle);
        // The two clicks give the translation vector: (100, 100) to (200, 150) on screen, which is
        // (100, -50) on the sheet.
        execute("translation");
        click(100, 100);
        click(200, 150);
        int n = objects().size();
        // Images follow the selection order: the segment's image second from last, the circle's
        // image last.
        ILineObject segmentImage = (ILineObject) objects().get(n - 2);
        ICircleObject circleImage = (ICircleObject) lastObject();

        Vector2D shift = to.getVector().diff(from.getVector());
        assertAt(segment.getOrigin().translate(shift), segmentImage.getOrigin());
        assertAt(segment.tangent(), segmentImage.tangent());
        assertAt(circle.getCenter().translate(shift), circleImage.getCenter());
        assertEquals(circle.getRadius(), circleImage.getRadius(), 1e-6);

        Vector2D before = circleImage.getCenter();
        drag(200, 150, 150, 250); // the end of the vector, by (-50, -100) on the sheet
        drag(300, 500, 250, 550); // the circle's center, by (-50, -50)
        // The vector's end moved by (-50, -100) and the circle's center by (-50, -50), so the
        // image center moves by their sum, (-100, -150).
        assertAt(before.translate(-100, -150), circleImage.getCenter());
        shift = to.getVector().diff(from.getVector());
        assertAt(center.getVector().translate(shift), circleImage.getCenter());
        assertAt(segment.getOrigin().translate(shift), segmentImage.getOrigin());
    }

    @Test
    public void rotationTurnsByTheAngleAtItsVertexAndFollowsTheAngle() throws Exception {
        ProgramFixture.start();
        IPointObject center = point(300, 300);
        IPointObject source = point(400, 300);
        point(500, 500);
        point(400, 500);
        point(400, 400);

        select(source);
        // The clicks give the center, then an angle as first-side point, vertex and second-side
        // point; seen from the vertex, the sides point along (100, 0) and (0, 100) on the sheet.
        execute("rotation");
        click(300, 300); // center
        click(500, 500); // a point on the first side
        click(400, 500); // the vertex
        click(400, 400); // a point on the second side: +90 degrees
        IPointObject image = (IPointObject) lastObject();
        Vector2D c = center.getVector();
        Vector2D r = source.getVector().diff(c);
        // A +90 degree turn maps the offset (rx, ry) to (-ry, rx): here (100, 0) becomes (0, 100),
        // added back to the center.
        assertAt(c.translate(new Vector2D(-r.y, r.x)), image.getVector());

        drag(400, 400, 300, 500); // the second side turns to 180 degrees
        // At 180 degrees the offset is reversed, so the image lands at center minus r.
        assertAt(c.diff(r), image.getVector());
    }

    @Test
    public void aRotationByThreePointsSurvivesTwoSaves() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject center = point(300, 300);
        IPointObject source = point(400, 300);
        IPointObject first = point(500, 500);
        IPointObject vertex = point(400, 500);
        IPointObject second = point(400, 400);
        select(source);
        execute("rotation");
        click(300, 300);
        click(500, 500);
        click(400, 500);
        click(400, 400);
        // With one selected point the transformation object sits just before its image.
        TransformationObject rotation = (TransformationObject) objects().get(objects().size() - 2);
        // the glue the rotation's Properties dialog sets for an angle given by three points
        ProgramFixture.onEdt(() -> rotation.setGlue(new ThreePointRotationGlue(first, second, vertex, center.getVector())));
        Vector2D expected = ((IPointObject) lastObject()).getVector();

        File file = File.createTempFile("rotation", ".mkz");
        file.deleteOnExit();
        // Each round saves, clears the workbook and loads the file back; the second round saves
        // what the first load rebuilt.
        for (int i = 0; i < 2; i++) {
            ProgramFixture.onEdt(() -> application.getWorkbook().save(ResourceFactory.forFile(file), application.getGlobalFactory()));
            ProgramFixture.onEdt(() -> application.getWorkbook().clear());
            ProgramFixture.onEdt(() -> application.getWorkbook().load(ResourceFactory.forFile(file), application.getGlobalFactory()));
        }

        Object glue = ((TransformationObject) objects().get(objects().size() - 2)).getGlue();
        // The glue's text is the failure message, so a wrong type shows what came back.
        assertTrue(String.valueOf(glue), glue instanceof ThreePointRotationGlue);
        assertAt(expected, ((IPointObject) lastObject()).getVector());
    }

    @Test
    public void reflectionMirrorsAcrossTheLine() throws Exception {
        ProgramFixture.start();
        IPointObject source = point(400, 300);
        IPointObject onLine = point(500, 650);
        point(500, 700);
        // Clicks on the two existing points make a vertical line at screen x = 500; the click at
        // (500, 675) picks that line as the mirror.
        execute("component-line");
        click(500, 650);
        click(500, 700);

        select(source);
        execute("reflection");
        click(500, 675);
        IPointObject image = (IPointObject) lastObject();
        Vector2D s = source.getVector();
        // Mirroring across a vertical line keeps y and sends x to 2 * lineX - x.
        assertAt(new Vector2D(2 * onLine.getVector().x - s.x, s.y), image.getVector());
    }

    @Test
    public void homothetyScalesFromTheCenterByTheRatioOfTwoDistances() throws Exception {
        ProgramFixture.start();
        IPointObject center = point(300, 300);
        IPointObject source = point(400, 300);
        point(500, 500);
        point(400, 500);
        point(600, 500);

        select(source);
        execute("homothety");
        click(300, 300); // center
        click(400, 500);
        click(600, 500); // first distance: 200
        click(400, 500);
        click(500, 500); // second distance: 100
        // The ratio is the first distance over the second, 200 / 100 = 2, so the offset (100, 0)
        // from the center doubles and the image lands at center + 2r.
        IPointObject image = (IPointObject) lastObject();
        Vector2D c = center.getVector();
        Vector2D r = source.getVector().diff(c);
        assertAt(c.translate(r.mul(2)), image.getVector());
    }

    @Test
    public void theTransformationsOwnPointsAreNotTransformedAndUndoTakesItAllBack() throws Exception {
        ProgramFixture.start();
        IPointObject source = point(150, 200);
        IPointObject from = point(100, 100);
        IPointObject to = point(200, 100);

        // The translation's own start point is selected too, yet only the other point gets an
        // image.
        select(source, from);
        execute("translation");
        click(100, 100);
        click(200, 100);
        assertEquals(5, objects().size()); // three points, the translation and one image
        assertAt(source.getVector().translate(to.getVector().diff(from.getVector())),
                ((IPointObject) lastObject()).getVector());

        // One undo removes the translation and its image together, leaving the three points in
        // their order.
        execute("undo-last");
        assertEquals(Arrays.asList(source, from, to), objects());
    }
}
