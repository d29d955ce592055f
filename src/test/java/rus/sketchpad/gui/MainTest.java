/*
 * Smoke tests on the started program: the "main-frame" bean from Main's initializer is showing and
 * has more than five menus, and the workbook starts with one sheet and no objects. They also check
 * that the point tool puts exactly one object on the sheet when the canvas is clicked.
 */
package rus.sketchpad.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;

import org.junit.Test;

public class MainTest {
    @Test
    public void startOpensMainWindowWithMenusOnAnEmptySheet() throws Exception {
        ProgramFixture.start();
        JFrame frame = (JFrame) Main.initializer.getBean("main-frame");
        assertTrue(frame.isShowing());
        assertNotNull(frame.getJMenuBar());
        assertTrue(frame.getJMenuBar().getMenuCount() > 5);
        assertEquals(1, ProgramFixture.workbook().getSheets().size());
        assertEquals(0, ProgramFixture.objects().size());
    }

    @Test
    public void pointToolPutsAPointWhereTheUserClicks() throws Exception {
        ProgramFixture.start();
        ProgramFixture.execute("component-point");
        ProgramFixture.click(100, 100);
        assertEquals(1, ProgramFixture.objects().size());
    }
}
