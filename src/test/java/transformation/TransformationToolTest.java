/*
 * Builds a translation from two points with the translation tool, then applies it to another point
 * with the transformation tool and checks where the image lands. To do this, the test clicks on
 * the component of the existing translation. The image is compared with the selected point moved
 * by the vector from one point to the other.
 */
package transformation;

import static org.junit.Assert.assertEquals;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.lastObject;
import static rus.sketchpad.gui.ProgramFixture.point;

import java.awt.Rectangle;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;

public class TransformationToolTest {
    @Test
    public void appliesAnExistingTransformationToTheSelection() throws Exception {
        ProgramFixture.start();
        IPointObject from = point(100, 100);
        IPointObject to = point(200, 150);
        IPointObject first = point(150, 200);
        // first is selected before the translation tool runs; the two clicks then pick the points
        // from and to.
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(first));
        execute("translation");
        click(100, 100);
        click(200, 150);
        // The translation is taken as the fourth object, after the three points.
        IComponentObject translation = (IComponentObject) ProgramFixture.objects().get(3);

        IPointObject second = point(150, 300);
        ProgramFixture.onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(second));
        execute("transformation");
        Rectangle r = translation.getComponent().getBounds();
        // The click at the centre of the translation's component picks that translation for the
        // selected point second.
        click(r.x + r.width / 2, r.y + r.height / 2);

        // With the given coordinates, the vector is (100, 50), so second at (150, 300) is expected
        // at (250, 350).
        Vector2D expected = second.getVector().translate(to.getVector().diff(from.getVector()));
        Vector2D image = ((IPointObject) lastObject()).getVector();
        assertEquals(expected.x, image.x, 1e-6);
        assertEquals(expected.y, image.y, 1e-6);
    }
}
