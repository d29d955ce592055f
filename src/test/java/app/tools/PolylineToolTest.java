/*
 * Draws a polyline with two clicks and a double click, then counts its points and lines and checks
 * that no properties dialog is showing afterwards.
 */
package app.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.objects;

import java.awt.Window;

import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;

/** The Polyline command: clicks put the vertices, a double click puts the last one and ends the polyline. */
public class PolylineToolTest {
    @Test
    public void aDoubleClickPutsTheLastVertexAndEndsThePolylineWithoutOpeningProperties() throws Exception {
        ProgramFixture.start();
        execute("component-polyline");
        click(100, 100);
        click(300, 120);
        // Ending here gives three vertices joined by two lines.
        ProgramFixture.doubleClick(200, 300);
        int points = 0, lines = 0;
        for (Object o : objects()) {
            if (o instanceof IPointObject) points++;
            if (o instanceof ILineObject) lines++;
        }
        assertEquals(3, points);
        assertEquals(2, lines);
        // Every open window is checked, since such a dialog would be a window of its own.
        for (Window w : Window.getWindows()) {
            assertFalse("the rest of the double click opens no dialog", w instanceof PropertiesEditorDialog && w.isShowing());
        }
    }
}
