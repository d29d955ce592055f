/*
 * Makes animator buttons for points glued to a circle and presses them: animatedPoint builds a
 * circle around (200, 200) through (300, 200), puts a point at its bottom and adds a button, and
 * the tests press buttons and compare point positions over short sleeps.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

import app.sketchpad.points.CurvePointGlue;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;
import rus.sketchpad.model.impl.decorative.components.RepeatingType;

public class ComponentAnimatorToolTest {
    /** A point on a circle with an animator button for it at (400, 400)-(500, 440); returns the point. */
    private static IPointObject animatedPoint() throws Exception {
        ProgramFixture.start();
        ProgramFixture.execute("circle-two-points");
        ProgramFixture.click(200, 200);
        ProgramFixture.click(300, 200);
        // (200, 300) is 100 below the centre, on the circle of radius 100, so the new point is
        // glued to it.
        IPointObject point = ProgramFixture.point(200, 300);
        assertTrue(point.getGlue() instanceof CurvePointGlue);
        ProgramFixture.execute("component-animator");
        ProgramFixture.click(200, 300);
        ProgramFixture.drag(400, 400, 500, 440);
        assertTrue(ProgramFixture.lastObject() instanceof AnimateButtonObject);
        // The selection tool is chosen so that later presses reach the button instead of the
        // animator tool.
        ProgramFixture.execute("single-selection");
        return point;
    }

    @Test
    public void animatorButtonStartsAndStopsThePointRunningAlongItsCircle() throws Exception {
        IPointObject point = animatedPoint();
        String start = point.getVector().toString();
        assertNull(ProgramFixture.press(450, 420));
        // 400 ms of running must move the point off its start.
        Thread.sleep(400);
        ProgramFixture.flush();
        assertNotEquals(start, point.getVector().toString());

        assertNull(ProgramFixture.press(450, 420));
        // Taken right after the second press, so the next 400 ms must leave it unchanged.
        String stopped = point.getVector().toString();
        Thread.sleep(400);
        ProgramFixture.flush();
        assertEquals(stopped, point.getVector().toString());
    }

    @Test
    public void animatorSetToRunOnceInItsPropertiesStopsThePointAtTheEndOfItsRange() throws Exception {
        CurvePointGlue glue = (CurvePointGlue) animatedPoint().getGlue();
        AnimateButtonObject button = (AnimateButtonObject) ProgramFixture.lastObject();
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(button));
        ProgramFixture.execute("edit-object");
        PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
        ProgramFixture.onEdt(() -> {
            // The combo box and the OK button are looked up by their component names.
            ProgramFixture.component(dialog, JComboBox.class, "repeatingType").setSelectedItem(RepeatingType.ONCE);
            ProgramFixture.component(dialog, JButton.class, "btnOK").doClick();
        });

        assertNull(ProgramFixture.press(450, 420));
        // Polls up to three seconds until the parameter reaches the button's upper bound; the
        // extra 200 ms then checks that it stays there instead of starting over.
        for (int i = 0; i < 30 && glue.getParameter() != button.getUpperBound(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        ProgramFixture.flush();
        // A delta of 0 demands the exact bound.
        assertEquals(button.getUpperBound(), glue.getParameter(), 0);
    }

    @Test
    public void threeAnimationsOfTheSameSpeedAllKeepRunning() throws Exception {
        // All three places lie 100 from (200, 200), on the circle animatedPoint makes.
        int[][] at = {{200, 300}, {100, 200}, {200, 100}};
        IPointObject[] points = {animatedPoint(), null, null};
        for (int i = 1; i < 3; i++) {
            points[i] = ProgramFixture.point(at[i][0], at[i][1]);
            assertTrue(points[i].getGlue() instanceof CurvePointGlue);
            ProgramFixture.execute("component-animator");
            ProgramFixture.click(at[i][0], at[i][1]);
            // Each button sits 60 pixels below the one before, at y 400, 460 and 520, and is
            // pressed at its centre, 420, 480 and 540.
            ProgramFixture.drag(400, 400 + 60 * i, 500, 440 + 60 * i);
        }
        ProgramFixture.execute("single-selection");
        for (int i = 0; i < 3; i++) assertNull(ProgramFixture.press(450, 420 + 60 * i));
        Thread.sleep(200);
        ProgramFixture.flush();
        String[] running = new String[3];
        // Positions after 200 ms of running, compared with those 400 ms later; all three points
        // must still have moved.
        for (int i = 0; i < 3; i++) running[i] = points[i].getVector().toString();
        Thread.sleep(400);
        ProgramFixture.flush();
        for (int i = 0; i < 3; i++) assertNotEquals("point " + i, running[i], points[i].getVector().toString());
        // Pressing each button again stops its animation.
        for (int i = 0; i < 3; i++) assertNull(ProgramFixture.press(450, 420 + 60 * i));
    }
}
