/*
 * Builds buttons with the script-template tools and presses them: each test selects the points the
 * template acts on, drags out the button's rectangle (300, 300)-(400, 340), switches back to the
 * selection tool and presses at the rectangle's centre (350, 320), then checks the effect on the
 * points.
 */
package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;

public class ScriptTemplateToolTest {
    @Test
    public void hideButtonMadeForASelectedPointHidesItWhenPressed() throws Exception {
        ProgramFixture.start();
        IPointObject point = ProgramFixture.point(100, 100);
        ProgramFixture.execute("single-selection");
        // The click selects the point, which the hide template then acts on.
        ProgramFixture.click(100, 100);
        ProgramFixture.execute("script-template-hide");
        ProgramFixture.drag(300, 300, 400, 340);
        assertTrue(ProgramFixture.lastObject() instanceof SimpleButtonObject);
        // Making the button must not hide the point yet.
        assertEquals(Visibility.VISIBLE, point.getVisibility());

        ProgramFixture.execute("single-selection");
        // Presses with the selection tool so the press reaches the button; the press must return
        // null.
        assertNull(ProgramFixture.press(350, 320));
        // The point may be hidden only after the press returns, so this waits up to 30 × 100 ms,
        // three seconds, flushing each time.
        for (int i = 0; i < 30 && point.getVisibility() != Visibility.HIDDEN; i++) {
            Thread.sleep(100);
            ProgramFixture.flush();
        }
        assertEquals(Visibility.HIDDEN, point.getVisibility());
    }

    @Test
    public void moveButtonIsOfferedOnlyForTwoSelectedPointsAndMovesTheFirstOntoTheSecond() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject a = ProgramFixture.point(100, 100);
        IPointObject b = ProgramFixture.point(200, 150);
        ProgramFixture.execute("plural-selection");
        ProgramFixture.click(100, 100);
        // With one point selected the move template stays disabled; the second click makes two and
        // enables it.
        assertFalse(application.getViewManager().getCommandManager().getCommand("script-template-move").isEnabled());
        ProgramFixture.click(200, 150);
        assertTrue(application.getViewManager().getCommandManager().getCommand("script-template-move").isEnabled());

        ProgramFixture.execute("script-template-move");
        ProgramFixture.drag(300, 300, 400, 340);
        ProgramFixture.execute("single-selection");
        assertNull(ProgramFixture.press(350, 320));
        // The vectors are compared by their string forms.
        assertEquals(b.getVector().toString(), a.getVector().toString());
    }

    @Test
    public void reloadButtonBringsBackTheConstructionAsLastSaved() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject point = ProgramFixture.point(100, 100);
        String saved = point.getVector().toString();
        ProgramFixture.execute("script-template-reload");
        ProgramFixture.drag(300, 300, 400, 340);
        File file = File.createTempFile("reload", ".mkz");
        file.deleteOnExit();
        // Saves the workbook with the point at (100, 100) before it is moved, so the reload has a
        // state to go back to.
        ProgramFixture.onEdt(() -> application.getWorkbook().save(ResourceFactory.forFile(file), application.getGlobalFactory()));
        ProgramFixture.execute("single-selection");
        ProgramFixture.drag(100, 100, 150, 120);
        assertNotEquals(saved, point.getVector().toString());

        assertNull(ProgramFixture.press(350, 320));
        ProgramFixture.flush();
        // Looks the point up again after the reload instead of reusing the old reference; the
        // first point object found must be back at the saved place.
        IPointObject reloaded = (IPointObject) ProgramFixture.objects().stream()
                .filter(o -> o instanceof IPointObject).findFirst().get();
        assertEquals(saved, reloaded.getVector().toString());
    }
}
