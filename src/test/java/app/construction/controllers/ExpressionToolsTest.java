/*
 * Checks the arithmetic and expression tools on two distance measurements, 100 and 300, made
 * before each test and read back through MeasurementToolsTest; each tool must add a third value.
 */
package app.construction.controllers;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.expression.ExpressionPanel;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.impl.decorative.components.TextObject;

/** The arithmetic tools build a new expression from two measurements the user clicks. */
public class ExpressionToolsTest {

    @Before
    public void twoDistances() throws Exception {
        ProgramFixture.start();
        ProgramFixture.execute("dist2points");
        // From (100, 100) to (200, 100), a distance of 100; the next one, (300, 100) to (300,
        // 400), is 300.
        MeasurementToolsTest.clicks(100, 100, 200, 100);
        ProgramFixture.execute("dist2points");
        MeasurementToolsTest.clicks(300, 100, 300, 400);
    }

    /** Clicks the two measurements (100 and 300) with the given tool and returns the new value. */
    private double combine(String command) throws Exception {
        List<TextObject> operands = MeasurementToolsTest.objectsOf(TextObject.class);
        ProgramFixture.execute(command);
        for (TextObject operand : operands) {
            // Maps each measurement's text origin from sheet to screen and clicks 5 pixels right
            // of and below it.
            Point2D at = operand.getOwner().getSpace().vectorToPoint(operand.getOrigin());
            ProgramFixture.click((int) at.getX() + 5, (int) at.getY() + 5);
        }
        List<Double> values = MeasurementToolsTest.values();
        assertEquals(3, values.size());
        // The new value is the third one listed.
        return values.get(2);
    }

    @Test
    public void sum() throws Exception {
        assertEquals(400.0, combine("expression-plus"), 1e-9);
    }

    @Test
    public void difference() throws Exception {
        // The results show the 100 is the first operand: 100 - 300 = -200, and the quotient is 100
        // / 300.
        assertEquals(-200.0, combine("expression-minus"), 1e-9);
    }

    @Test
    public void product() throws Exception {
        assertEquals(30000.0, combine("expression-mul"), 1e-9);
    }

    @Test
    public void quotient() throws Exception {
        assertEquals(1.0 / 3, combine("expression-div"), 1e-9);
    }

    @Test
    public void expressionToolOpensAnEditorForAFormulaOverMeasurements() throws Exception {
        String first = MeasurementToolsTest.objectsOf(TextObject.class).get(0).getUid();
        ProgramFixture.execute("component-expression");
        // The drag places the expression object and opens its properties dialog.
        ProgramFixture.drag(100, 300, 250, 340);
        PropertiesEditorDialog dialog = null;
        // The dialog is the showing properties dialog found among all windows; if several show,
        // the last one listed is used.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof PropertiesEditorDialog) dialog = (PropertiesEditorDialog) w;
        }
        ExpressionPanel calculator = find(dialog, ExpressionPanel.class);
        PropertiesEditorDialog shown = dialog;
        ProgramFixture.onEdt(() -> {
            // The formula names the first measurement by its uid: sqrt(100) * 2 - 1 = 19.
            calculator.setExpression("sqrt(" + first + ")*2-1");
            shown.okAction.actionPerformed(null);
        });
        List<Double> values = MeasurementToolsTest.values();
        assertEquals(3, values.size());
        assertEquals(19.0, values.get(2), 1e-9);
    }

    /**
     * Depth-first search of the component tree; returns the first component of the type, or null
     * when there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
