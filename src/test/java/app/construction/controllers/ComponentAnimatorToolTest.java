package app.construction.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.sketchpad.points.CurvePointGlue;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;

public class ComponentAnimatorToolTest {
    @Test
    public void animatorButtonStartsAndStopsThePointRunningAlongItsCircle() throws Exception {
        ProgramFixture.start();
        ProgramFixture.execute("circle-two-points");
        ProgramFixture.click(200, 200);
        ProgramFixture.click(300, 200);
        IPointObject point = ProgramFixture.point(200, 300);
        assertTrue(point.getGlue() instanceof CurvePointGlue);
        ProgramFixture.execute("component-animator");
        ProgramFixture.click(200, 300);
        ProgramFixture.drag(400, 400, 500, 440);
        assertTrue(ProgramFixture.lastObject() instanceof AnimateButtonObject);

        ProgramFixture.execute("single-selection");
        String start = point.getVector().toString();
        assertNull(ProgramFixture.press(450, 420));
        Thread.sleep(400);
        ProgramFixture.flush();
        assertNotEquals(start, point.getVector().toString());

        assertNull(ProgramFixture.press(450, 420));
        String stopped = point.getVector().toString();
        Thread.sleep(400);
        ProgramFixture.flush();
        assertEquals(stopped, point.getVector().toString());
    }
}
