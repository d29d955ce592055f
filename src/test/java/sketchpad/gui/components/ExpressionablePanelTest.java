/*
 * Drives the running program through its GUI to give a point a visibility expression, then checks
 * that the expression is evaluated when another point is dragged and that it survives a save,
 * clear and load of the workbook. ProgramFixture starts the application, creates points, finds
 * windows and components, and runs Swing work on the event dispatch thread through onEdt. The
 * script compares the distance between the two points with a fixed limit.
 */
package sketchpad.gui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.component;
import static rus.sketchpad.gui.ProgramFixture.onEdt;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.resource.ResourceFactory;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.expression.JSEditorDialog;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Visibility;

public class ExpressionablePanelTest {

    @Test(timeout = 60000)
    public void pointIsHiddenByItsVisibilityExpressionWhenFarAndItKeepsItInTheFile() throws Exception {
        IApplicationGlobal application = ProgramFixture.start();
        IPointObject a = ProgramFixture.point(100, 100);
        IPointObject b = ProgramFixture.point(200, 100);
        // If the points sit at the given coordinates, their distance is 100, so the limit is 150.
        double limit = 1.5 * a.getVector().distance(b.getVector());
        // Objects are addressed in the script by their uids, so the script depends on these two
        // points only.
        String script = a.getUid() + ".vector.distance(" + b.getUid() + ".vector) > " + limit
                + " ? Visibility.HIDDEN : Visibility.VISIBLE";

        // b is made the only selected object so that "edit-object" opens the properties of b.
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(b));
        ProgramFixture.execute("edit-object");
        PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
        ExpressionablePanel panel = component(dialog, ExpressionablePanel.class, "expressions.expression(visibility)");
        // invokeLater is used so that the test thread does not wait on the click that opens the
        // script editor; the next line fetches that editor.
        SwingUtilities.invokeLater(() -> component(panel, JToggleButton.class, null).doClick());
        JSEditorDialog editor = ProgramFixture.window(JSEditorDialog.class);
        onEdt(() -> {
            editor.setScript(script);
            editor.btnOK.doClick();
        });
        // A selected toggle button shows that the panel now holds an expression.
        assertTrue(component(panel, JToggleButton.class, null).isSelected());
        onEdt(() -> component(dialog, JButton.class, "btnOK").doClick());

        // At distance 100, which is below the limit of 150, the expression yields VISIBLE.
        assertSame(Visibility.VISIBLE, b.getVisibility());
        ProgramFixture.execute("single-selection");
        // The drag starts on a; if it moves a to (20, 100), the distance becomes 180, which is
        // above 150, so b turns HIDDEN.
        ProgramFixture.drag(100, 100, 20, 100);
        assertSame(Visibility.HIDDEN, b.getVisibility());

        File file = File.createTempFile("expression", ".mkz");
        file.deleteOnExit();
        onEdt(() -> application.getWorkbook().save(ResourceFactory.forFile(file), application.getGlobalFactory()));
        // The clear ensures that the reopened objects come only from the file.
        onEdt(() -> application.getWorkbook().clear());
        onEdt(() -> application.getWorkbook().load(ResourceFactory.forFile(file), application.getGlobalFactory()));
        // The last object after loading is taken to be b, the point that was created last.
        IPointObject reopened = (IPointObject) ProgramFixture.lastObject();
        assertEquals(script, reopened.getExpressions().getExpression("visibility").getSource());
        // HIDDEN after loading shows the expression is evaluated again against the saved position
        // of a.
        assertSame(Visibility.HIDDEN, reopened.getVisibility());
    }
}
