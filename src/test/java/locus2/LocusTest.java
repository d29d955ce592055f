/*
 * Builds a circle, a driver point on it, a fixed point and their midpoint, then adds a locus
 * object on the event thread whose glue names the driver and the midpoint as pen. The midpoint of
 * a point running on a circle of radius R and a fixed point traces a circle of radius R/2 centred
 * halfway between the circle's center and the fixed point, so the curve is sampled against that
 * circle before and after the fixed point moves. The driver must be back where it was after each
 * computation.
 */
package locus2;

import static rus.sketchpad.gui.ProgramFixture.build;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.at;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.objects;
import static rus.sketchpad.gui.ProgramFixture.onEdt;
import static rus.sketchpad.gui.ProgramFixture.sheet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import locus.Locus;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

/** A locus of the midpoint of a point running on a circle and a fixed point: a circle of half the radius. */
public class LocusTest {
    private static void assertCircle(Locus curve, Vector2D center, double radius) {
        // Steps through the parameter range from its lower to its upper end in tenths of its
        // length.
        for (double t = curve.getRangeLower(); t <= curve.getRangeUpper(); t += (curve.getRangeUpper() - curve.getRangeLower()) / 10) {
            assertEquals("distance at " + t, radius, curve.eval(t).distance(center), 1e-6);
        }
    }

    @Test
    public void locusFollowsTheFixedPointAndLeavesTheDriverInPlace() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        build("circle-two-points", 200, 200, 260, 200);
        build("component-point", 200, 140);
        build("component-point", 400, 200);
        build("middle-point", 200, 140, 400, 200);
        // Objects are the center, the point at (260, 200), the circle, the driver, the fixed point
        // and the midpoint; the midpoint's clicks reuse the existing points.
        IPointObject driver = (IPointObject) objects().get(3);
        IPointObject pen = (IPointObject) objects().get(5);
        Vector2D driverAt = driver.getVector();

        List<Throwable> failures = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that escape on any thread during the run, so they fail the test at
        // the end instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failures.add(e));
        // A one-element array lets the event-thread lambda hand the locus back.
        LocusObject[] locus = new LocusObject[1];
        try {
            onEdt(() -> {
                LocusType type = (LocusType) application.getGlobalFactory().getFactory("component-locus");
                locus[0] = new LocusObject(type, type.generateUid(sheet()), null, null);
                // Applies the default curve style, as a new curve gets.
                application.getConstructionDefaults().getCurveTemplate().setup(locus[0]);
                locus[0].setGlue(new DriverPenGlue(driver, pen));
                sheet().getRootFrame().addObject(locus[0]);
            });
            // Flushed before sampling so the curve reflects the newly added locus.
            ProgramFixture.flush();
            // Radius 60 halves to 30; the center is halfway between (200, 200) and (400, 200),
            // that is (300, 200).
            double r = driverAt.distance(at(200, 200)) / 2;
            assertCircle(locus[0].getCurve(), at(300, 200), r);
            assertEquals(0, driverAt.distance(driver.getVector()), 1e-9);

            // Moving the fixed point down 100 moves the expected center down half of that, to
            // (300, 250) on screen.
            drag(400, 200, 400, 300);
            ProgramFixture.flush();
            assertCircle(locus[0].getCurve(), at(300, 250), r);
            assertEquals(0, driverAt.distance(driver.getVector()), 1e-9);
        } finally {
            // The old handler goes back even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(failures.toString(), failures.isEmpty());
    }
}
