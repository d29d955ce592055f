/*
 * Drives the running program through ProgramFixture to check the vector tool: two clicks make two
 * points and a vector between them, and dragging those points under single selection carries the
 * vector along. Objects are read by creation order, and positions are compared as model values,
 * where the screen's y axis is flipped.
 */
package app.construction.controllers;

import static rus.sketchpad.gui.ProgramFixture.assertAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.darkPixels;
import static rus.sketchpad.gui.ProgramFixture.drag;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.objects;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.Vector2D;

/** The "vector" command of the Lines menu: an arrow from the first click to the second that follows its ends. */
public class VectorToolTest {
    @Test
    public void vectorGoesFromTheFirstClickToTheSecondAndFollowsItsEnd() throws Exception {
        ProgramFixture.start();
        execute("vector");
        click(100, 100);
        // the preview arrow has no length yet: the sheet must still paint
        darkPixels(0, 0, 10, 10);
        click(300, 200);

        // Each click makes a point and the vector comes last, so indices 0, 1 and 2 are start, end
        // and vector.
        assertEquals(3, objects().size());
        IPointObject start = (IPointObject) objects().get(0);
        IPointObject end = (IPointObject) objects().get(1);
        IVectorObject vector = (IVectorObject) objects().get(2);
        assertAt(start.getVector(), vector.getOrigin());
        // Clicks at (100, 100) and (300, 200) are 200 right and 100 down on screen, which the
        // model holds as (200, -100).
        assertAt(new Vector2D(200, -100), vector.getVector());
        // The 11 by 11 box is centred on (200, 150), the middle of the arrow.
        assertTrue("the arrow is drawn", darkPixels(195, 145, 11, 11) > 0);

        execute("single-selection");
        drag(300, 200, 300, 300);
        assertAt(end.getVector().diff(start.getVector()), vector.getVector());
        assertAt(new Vector2D(200, -200), vector.getVector());
    }

    @Test
    public void vectorWhoseEndsMeetIsInvalidUntilTheyPartAgain() throws Exception {
        ProgramFixture.start();
        execute("vector");
        click(100, 100);
        click(300, 200);
        IVectorObject vector = (IVectorObject) objects().get(2);
        execute("single-selection");
        // Dropping the end onto the start gives the vector zero length.
        drag(300, 200, 100, 100);
        assertFalse(vector.isValid());
        darkPixels(0, 0, 10, 10);
        // Either coincident point may be grabbed at (100, 100); both ways the ends end up 200
        // apart, which the length check relies on.
        drag(100, 100, 100, 300);
        assertTrue(vector.isValid());
        IPointObject start = (IPointObject) objects().get(0);
        IPointObject end = (IPointObject) objects().get(1);
        assertAt(end.getVector().diff(start.getVector()), vector.getVector());
        assertEquals(200, vector.getVector().abs(), 1e-6);
    }

    @Test
    public void minusToolSubtractsTheSecondClickedVectorFromTheFirst() throws Exception {
        ProgramFixture.start();
        execute("vector");
        click(100, 100);
        click(300, 100);
        execute("vector");
        click(100, 300);
        click(100, 400);
        IVectorObject u = (IVectorObject) objects().get(2);
        // Each vector follows its own two points, so the second vector is at index 5.
        IVectorObject v = (IVectorObject) objects().get(5);

        execute("expression-minus");
        // The clicks hit the middles of the first and then the second arrow, so v is taken from u.
        click(200, 100);
        click(100, 350);
        IVectorObject difference = (IVectorObject) ProgramFixture.lastObject();
        assertAt(u.getVector().diff(v.getVector()), difference.getVector());
    }
}
