/*
 * Starts the whole program and checks its main window, that the point tool adds one object per
 * click, and that a tool button pressed and then left before release fires no action.
 */
package rus.sketchpad.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;

import org.junit.Test;

import rus.sketchpad.global.SketchpadResources;

public class MainTest {
    @Test
    public void startOpensMainWindowWithMenusOnAnEmptySheet() throws Exception {
        ProgramFixture.start();
        // The frame is fetched by the bean name main-frame through Main's initializer.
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

    @Test
    public void aToolButtonPressedAndDraggedOffBeforeTheReleaseDoesNothing() throws Exception {
        ProgramFixture.start();
        AbstractButton button = ProgramFixture.button(SketchpadResources.getString("command.component-point"));
        // A one-element array lets the listener lambda count its calls.
        int[] fired = {0};
        ProgramFixture.onEdt(() -> {
            button.addActionListener(e -> fired[0]++);
            // Press, exit and release all go to (5, 5); only the press carries the left button
            // down mask, and the release comes after the pointer has left.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_RELEASED}) {
                button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
        });
        assertEquals(0, fired[0]);
    }
}
