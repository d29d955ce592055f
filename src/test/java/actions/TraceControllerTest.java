/*
 * Drives the tracing commands on the canvas: one test drags a traced point and checks the stored
 * trace image pixel by pixel, the other checks how the start, stop and switch commands change the
 * tracer's set of traced objects for different selections.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.point;
import static rus.sketchpad.gui.ProgramFixture.sheet;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import rus.sketchpad.global.ITracer;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.view.EditorView;

/** Tracing: a traced point leaves its path on the sheet, the path can be stored and cleared. */
public class TraceControllerTest {
    private static void select(Object... objects) throws Exception {
        ProgramFixture.onEdt(() -> sheet().getSelection().replaceWith(Arrays.asList(objects)));
    }

    /**
     * Counts the pixels of row y from x1 to x2 inclusive whose alpha byte, the top 8 bits of the
     * ARGB value, is not zero; for 495 to 505 that is at most 11 pixels.
     */
    private static int tracedPixels(BufferedImage image, int x1, int x2, int y) {
        int count = 0;
        for (int x = x1; x <= x2; x++) {
            if ((image.getRGB(x, y) >>> 24) != 0) count++;
        }
        return count;
    }

    @Test
    public void tracedPointLeavesItsPathWhichCanBeStoredAndCleared() throws Exception {
        EditorView canvas = ProgramFixture.start().getViewManager().getViewCanvas();
        point(300, 300);
        execute("single-selection");
        click(300, 300);
        execute("switch-tracing");
        drag(300, 300, 500, 300);
        // Gives the trace time to be drawn before the canvas is asked for it.
        Thread.sleep(300);
        ProgramFixture.flush();
        assertTrue(canvas.isTraceExist());

        execute("store-trace");
        BufferedImage trace = (BufferedImage) sheet().getSettings().getTraceImage();
        assertTrue("the point at the end of the path", tracedPixels(trace, 495, 505, 300) > 0);
        assertTrue("the point on its way", tracedPixels(trace, 320, 480, 300) > 0);
        // Row 200 lies 100 pixels above the drag, so any trace there would be off the path.
        assertEquals("nothing off the path", 0, tracedPixels(trace, 300, 500, 200));

        // The point is still selected and traced, so switching again stops it and leaves the
        // tracer empty.
        execute("switch-tracing");
        assertTrue(sheet().getTracer().all().isEmpty());
        execute("clear-trace");
        assertFalse(canvas.isTraceExist());
    }

    @Test
    public void switchStartsTracingTheWholeSelectionUnlessAllOfItIsTraced() throws Exception {
        ProgramFixture.start();
        IPointObject a = point(100, 100);
        IPointObject b = point(200, 100);
        ITracer tracer = sheet().getTracer();
        select(a);
        execute("start-tracing");
        select(a, b);
        // Only a is traced, so switching starts tracing for both a and b instead of stopping.
        execute("switch-tracing");
        // Sets ignore the order in which the tracer lists the objects.
        assertEquals(new HashSet(Arrays.asList(a, b)), new HashSet(tracer.all()));
        execute("switch-tracing");
        assertTrue(tracer.all().isEmpty());

        execute("start-tracing");
        select(b);
        // Stopping acts on the selection alone, so a keeps being traced.
        execute("stop-tracing");
        assertEquals(Arrays.asList(a), new java.util.ArrayList(tracer.all()));
    }
}
