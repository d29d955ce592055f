/*
 * Checks the polygon commands by clicking a triangle and sorting the resulting objects into vertex
 * positions, side lines and the polygon. drawTriangle fills the three static fields each test then
 * reads, so every test calls it first and each call replaces what the last one found. The plain
 * command makes no sides, the bordered one a line on each side drawn over the fill. The last test
 * checks that a label dragged inside the polygon keeps its place through save, clear and load.
 */
package app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.objects;

import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import app.construction.controllers.TextLabelController;
import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.model.IFilledPolygonObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** The Polygon commands: clicks put the vertices, a click on the first vertex closes the polygon. */
public class FilledPolygonToolTest {
    /**
     * Holds the Vector2D of each point object, in the order objects() returns them.
     */
    private static List vertices;
    private static List<ILineObject> sides;
    private static IFilledPolygonObject polygon;

    private static void drawTriangle(String command) throws Exception {
        ProgramFixture.start();
        execute(command);
        click(100, 100);
        click(300, 120);
        click(200, 300);
        // The fourth click lands on the first vertex and closes the triangle instead of adding a
        // vertex.
        click(100, 100);
        vertices = new ArrayList();
        sides = new ArrayList<>();
        // Reset so a polygon from an earlier call cannot stand in when none is found.
        polygon = null;
        for (Object o : objects()) {
            if (o instanceof IPointObject) vertices.add(((IPointObject) o).getVector());
            if (o instanceof ILineObject) sides.add((ILineObject) o);
            if (o instanceof IFilledPolygonObject) polygon = (IFilledPolygonObject) o;
        }
    }

    @Test
    public void polygonHasTheClickedVertices() throws Exception {
        drawTriangle("component-filledpolygon");
        assertEquals(3, vertices.size());
        assertEquals(vertices, polygon.getPoints());
        assertEquals(0, sides.size());
    }

    @Test
    public void polygonWithBorderGetsASegmentOnEachSide() throws Exception {
        drawTriangle("component-filledpolygon-w-border");
        assertEquals(vertices, polygon.getPoints());
        assertEquals(3, sides.size());
        for (ILineObject side : sides) {
            Vector2D a = side.toCoordinate(side.getRangeLower());
            Vector2D b = side.toCoordinate(side.getRangeUpper());
            int i = vertices.indexOf(a);
            int j = vertices.indexOf(b);
            // The circular index distance of the two ends must be 1; for i = 0 and j = 2, (0 - 2 +
            // 3) % 3 is 1 and (2 - 0 + 3) % 3 is 2, so the minimum is 1.
            assertEquals("ends at neighbouring vertices: " + a + " " + b, 1, Math.min((i - j + 3) % 3, (j - i + 3) % 3));
        }
        // the sides are drawn over the fill, the first and the closing one too
        assertTrue(ProgramFixture.darkPixels(198, 108, 5, 5) > 0);
        // As the box near (200, 110) lies on the side from (100, 100) to (300, 120), this one near
        // (150, 200) lies on the closing side from (200, 300) to (100, 100).
        assertTrue(ProgramFixture.darkPixels(148, 198, 5, 5) > 0);
    }

    @Test
    public void aLabelMovedInsideThePolygonStaysThereAfterASaveAndReload() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        drawTriangle("component-filledpolygon");
        execute("component-text");
        click(200, 180);
        // Enter ends the text editing in the overlay; the label is then looked up through the
        // polygon clicked inside.
        ProgramFixture.key(ProgramFixture.overlay(RichTextPane.class), KeyEvent.VK_ENTER, 0);
        ILabelObject label = TextLabelController.findLabel(polygon);
        // The label's model origin is turned into a screen point through its owner's space so the
        // drag can grab it.
        Point2D at = label.getOwner().getSpace().vectorToPoint(label.getOrigin());
        execute("single-selection");
        ProgramFixture.drag((int) at.getX(), (int) at.getY(), (int) at.getX() + 30, (int) at.getY() - 20);
        Vector2D moved = label.getOrigin();
        // Moving the label off the centre means a label put back at the centre after reload would
        // fail the check.
        assertNotEquals(polygon.getCenter(), moved);

        File file = File.createTempFile("polygon", ".mkz");
        file.deleteOnExit();
        // Save, clear and load each run on the event thread, in that order.
        ProgramFixture.onEdt(() -> application.getWorkbook().save(ResourceFactory.forFile(file), application.getGlobalFactory()));
        ProgramFixture.onEdt(() -> application.getWorkbook().clear());
        ProgramFixture.onEdt(() -> application.getWorkbook().load(ResourceFactory.forFile(file), application.getGlobalFactory()));
        // Loading builds new objects, so the polygon is found again before its label is looked up.
        for (Object o : objects()) {
            if (o instanceof IFilledPolygonObject) polygon = (IFilledPolygonObject) o;
        }
        assertAt(moved, TextLabelController.findLabel(polygon).getOrigin());
    }
}
