package actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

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
        ProgramFixture.click(100, 100);
        ProgramFixture.execute("script-template-hide");
        ProgramFixture.drag(300, 300, 400, 340);
        assertTrue(ProgramFixture.lastObject() instanceof SimpleButtonObject);
        assertEquals(Visibility.VISIBLE, point.getVisibility());

        ProgramFixture.execute("single-selection");
        assertNull(ProgramFixture.press(350, 320));
        for (int i = 0; i < 30 && point.getVisibility() != Visibility.HIDDEN; i++) {
            Thread.sleep(100);
            ProgramFixture.flush();
        }
        assertEquals(Visibility.HIDDEN, point.getVisibility());
    }
}
