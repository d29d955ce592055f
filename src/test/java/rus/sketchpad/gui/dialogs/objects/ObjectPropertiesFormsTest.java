/*
 * Opens the properties dialog of one kind of object at a time, changes fields found by their
 * component names, and checks the object after OK or Cancel. Most tests build the object with the
 * program's own tools and take it by its index in the object list or as the last object before
 * calling edit and ok. Transformation tests compare the image with a position computed from the
 * source point in model values. The last two tests edit the construction defaults through the same
 * dialog and put the old values back.
 */
package rus.sketchpad.gui.dialogs.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static rus.sketchpad.gui.ProgramFixture.click;
import static rus.sketchpad.gui.ProgramFixture.component;
import static rus.sketchpad.gui.ProgramFixture.execute;
import static rus.sketchpad.gui.ProgramFixture.onEdt;
import static rus.sketchpad.gui.ProgramFixture.point;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import org.junit.Test;

import app.angle.AngleObject;
import app.geom.circles.CircleObject;
import app.glue.TransformationObject;
import app.glue.TranslationFixedGlue;
import app.polygon.FilledPolygonObject;
import app.settings.ConstructionDefaults;
import app.sketchpad.scripting.ScriptSourceType;
import rus.sketchpad.gui.ProgramFixture;
import rus.sketchpad.gui.components.editors.richeditor.EditorPanel;
import rus.sketchpad.gui.components.editors.richeditor.RichTextPane;
import rus.sketchpad.gui.dialogs.PropertiesEditorDialog;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.AnimateButtonObject;
import rus.sketchpad.model.impl.decorative.components.ExpressionGlue;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.model.impl.geom.lines.LineObject;
import rus.sketchpad.view.AngleType;
import rus.sketchpad.view.HtmlUtils;
import rus.sketchpad.view.styles.AngleStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;
import rus.sketchpad.view.styles.FilledStyle;
import sketchpad.gui.components.CheckBoxTitledPanel;
import sketchpad.gui.components.DoubleSpinner;
import sketchpad.gui.components.ObjectChooser;

/**
 * The properties dialog of each kind of object with its own form: a change made in the form applies to the object.
 */
public class ObjectPropertiesFormsTest {

    /** Opens the properties dialog of the object as the edit-object command does. */
    static PropertiesEditorDialog edit(ICanvasObject object) throws Exception {
        // The selection is replaced on the event thread so that edit-object acts on this object
        // alone.
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(object));
        execute("edit-object");
        return ProgramFixture.window(PropertiesEditorDialog.class);
    }

    static void ok(PropertiesEditorDialog dialog) throws Exception {
        // The OK button is found by its component name and clicked on the event thread.
        onEdt(() -> component(dialog, JButton.class, "btnOK").doClick());
    }

    @Test
    public void translationByTwoPointsIsTurnedIntoATranslationByCoordinates() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        point(200, 150);
        IPointObject source = point(150, 200);
        // Selecting the source before the command makes it the point the translation maps; the two
        // clicks pick the points that give the vector.
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(source));
        execute("translation");
        click(100, 100);
        click(200, 150);
        // Three points come first, so the transformation is at index 3 and its image is the last
        // object.
        TransformationObject translation = (TransformationObject) ProgramFixture.objects().get(3);
        IPointObject image = (IPointObject) ProgramFixture.lastObject();

        PropertiesEditorDialog dialog = edit(translation);
        onEdt(() -> {
            // Switching to coordinates lets the x and y spinners give the vector, here (3, -2).
            component(dialog, AbstractButton.class, "$chkByCoords").doClick();
            component(dialog, DoubleSpinner.class, "$x").setValue(3.0);
            component(dialog, DoubleSpinner.class, "$y").setValue(-2.0);
        });
        ok(dialog);

        // The glue must have become the fixed-vector kind, with the image the source moved by (3,
        // -2).
        assertTrue(translation.getGlue() instanceof TranslationFixedGlue);
        Vector2D expected = source.getVector().translate(new Vector2D(3, -2));
        assertEquals(expected.x, image.getVector().x, 1e-6);
        assertEquals(expected.y, image.getVector().y, 1e-6);
    }

    /**
     * Compares each coordinate of the point's model vector within 1e-6.
     */
    static void assertAt(Vector2D expected, IPointObject point) {
        assertEquals(expected.x, point.getVector().x, 1e-6);
        assertEquals(expected.y, point.getVector().y, 1e-6);
    }

    @Test
    public void rotationByThreePointsIsTurnedIntoARotationByDegrees() throws Exception {
        ProgramFixture.start();
        IPointObject center = point(300, 300);
        IPointObject source = point(400, 300);
        point(500, 500);
        point(400, 500);
        point(400, 400);
        // Five points come first, centre, source and three more for the clicks, so the rotation
        // lands at index 5.
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(source));
        execute("rotation");
        click(300, 300);
        click(500, 500);
        click(400, 500);
        click(400, 400);
        IPointObject image = (IPointObject) ProgramFixture.lastObject();

        PropertiesEditorDialog dialog = edit((ICanvasObject) ProgramFixture.objects().get(5));
        onEdt(() -> {
            component(dialog, AbstractButton.class, "$chkAngleByNumber").doClick();
            component(dialog, AbstractButton.class, "$chkDegree").doClick();
            component(dialog, DoubleSpinner.class, "$angle").setValue(180.0);
        });
        ok(dialog);

        Vector2D c = center.getVector();
        // A half turn sends s to 2c - s: c.translate(c.diff(s)) is c + (c - s), so a source one
        // unit right of the centre lands one unit left of it.
        assertAt(c.translate(c.diff(source.getVector())), image);
    }

    @Test
    public void homothetyFactorIsAppliedAndCancelTakesItBack() throws Exception {
        ProgramFixture.start();
        IPointObject center = point(300, 300);
        IPointObject source = point(400, 300);
        point(500, 500);
        point(400, 500);
        point(600, 500);
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(source));
        execute("homothety");
        click(300, 300);
        click(400, 500);
        click(600, 500);
        click(400, 500);
        click(500, 500);
        IPointObject image = (IPointObject) ProgramFixture.lastObject();
        Vector2D before = image.getVector();
        // Five points precede the homothety, so it sits at index 5.
        ICanvasObject homothety = (ICanvasObject) ProgramFixture.objects().get(5);

        PropertiesEditorDialog dialog = edit(homothety);
        onEdt(() -> {
            component(dialog, AbstractButton.class, "$chkFactorByNumber").doClick();
            component(dialog, DoubleSpinner.class, "$factor").setValue(3.0);
        });
        Vector2D c = center.getVector();
        // The image follows the new factor while the dialog is still open: c + 3(s - c), so a
        // source one unit from the centre ends three units from it on the same side.
        assertAt(c.translate(source.getVector().diff(c).mul(3)), image);
        onEdt(() -> component(dialog, JButton.class, "btnCANCEL").doClick());
        // Cancel must put the image back where it was before the dialog opened.
        assertAt(before, image);
    }

    @Test
    public void reflectionAxisIsChosenInTheDialog() throws Exception {
        ProgramFixture.start();
        IPointObject source = point(400, 300);
        IPointObject onFirst = point(500, 650);
        point(500, 700);
        IPointObject onSecond = point(600, 650);
        point(600, 700);
        // Two vertical lines follow, through x 500 and x 600 on screen.
        execute("component-line");
        click(500, 650);
        click(500, 700);
        ILineObject first = (ILineObject) ProgramFixture.lastObject();
        execute("component-line");
        click(600, 650);
        click(600, 700);
        ILineObject second = (ILineObject) ProgramFixture.lastObject();
        onEdt(() -> ProgramFixture.sheet().getSelection().replaceWith(source));
        execute("reflection");
        // The click at (500, 675) lies on the first line, making it the mirror until the dialog
        // switches to the second.
        click(500, 675);
        IPointObject image = (IPointObject) ProgramFixture.lastObject();
        assertTrue(first != second);

        // Five points and two lines come first, so the reflection is at index 7.
        PropertiesEditorDialog dialog = edit((ICanvasObject) ProgramFixture.objects().get(7));
        onEdt(() -> component(dialog, ObjectChooser.class, "mirror").setSelectedObject(second));
        ok(dialog);

        Vector2D s = source.getVector();
        // A vertical mirror keeps y and sends x to 2m - x, m being the x of onSecond, which the
        // second line passes through.
        assertAt(new Vector2D(2 * onSecond.getVector().x - s.x, s.y), image);
    }

    @Test
    public void polygonFillIsSwitchedOffAndItsFieldsAreDisabled() throws Exception {
        ProgramFixture.start();
        execute("component-filledpolygon");
        click(100, 100);
        click(300, 120);
        click(200, 300);
        click(100, 100);
        FilledPolygonObject polygon = null;
        for (Object o : ProgramFixture.objects()) {
            if (o instanceof FilledPolygonObject) polygon = (FilledPolygonObject) o;
        }
        FilledStyle style = (FilledStyle) polygon.getStyle();
        // The fill state is read first so the test works whichever way the template sets it.
        boolean fill = style.isFill();

        PropertiesEditorDialog dialog = edit(polygon);
        CheckBoxTitledPanel panel = component(dialog, CheckBoxTitledPanel.class, "style.fill");
        onEdt(() -> panel.getCheckbox().doClick());
        // Component 1 of the titled panel, the content under its checkbox, must be enabled or not
        // as the toggled fill state is.
        assertEquals(!fill, panel.getComponent(1).isEnabled());
        ok(dialog);

        assertEquals(!fill, style.isFill());
    }

    @Test
    public void strokeBecomesCurly() throws Exception {
        ProgramFixture.start();
        execute("line-segment");
        click(20, 60);
        click(160, 60);
        execute("component-stroke");
        // The stroke is clicked onto the segment drawn from (20, 60) to (160, 60).
        click(100, 60);
        StrokeObject stroke = (StrokeObject) ProgramFixture.lastObject();

        PropertiesEditorDialog dialog = edit(stroke);
        onEdt(() -> component(dialog, JComboBox.class, "$strokeVariant").setSelectedItem(StrokeVariant.CURLY));
        ok(dialog);

        assertSame(StrokeVariant.CURLY, stroke.getStrokeVariant());
    }

    @Test
    public void lineSmartLengthIsSwitchedAndItsExtentFollows() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        point(200, 150);
        execute("component-line");
        click(100, 100);
        click(200, 150);
        LineObject line = (LineObject) ProgramFixture.lastObject();
        // Reading the flag first lets the test toggle it either way.
        boolean smart = line.isSmart();

        PropertiesEditorDialog dialog = edit(line);
        onEdt(() -> component(dialog, JCheckBox.class, "smart").doClick());
        // The extent spinner must follow the smart box at once, before OK.
        assertEquals(!smart, component(dialog, DoubleSpinner.class, "smartExtent").isEnabled());
        ok(dialog);

        assertEquals(!smart, line.isSmart());
    }

    @Test
    public void circleSmartArcIsSwitchedAndItsOptionsFollow() throws Exception {
        ProgramFixture.start();
        execute("circle-two-points");
        click(300, 300);
        click(350, 300);
        CircleObject circle = null;
        for (Object o : ProgramFixture.objects()) {
            if (o instanceof CircleObject) circle = (CircleObject) o;
        }
        boolean smart = circle.isSmart();

        PropertiesEditorDialog dialog = edit(circle);
        onEdt(() -> component(dialog, JCheckBox.class, "smart").doClick());
        // As with lines, the beautifulSmart option must follow the smart box before OK.
        assertEquals(!smart, component(dialog, JCheckBox.class, "beautifulSmart").isEnabled());
        ok(dialog);

        assertEquals(!smart, circle.isSmart());
    }

    @Test
    public void freePointIsMovedByItsCoordinatesAndNamed() throws Exception {
        ProgramFixture.start();
        IPointObject point = point(100, 100);

        PropertiesEditorDialog dialog = edit(point);
        onEdt(() -> {
            // Coordinates are set in model units, read back at the end as (7, -3).
            component(dialog, JFormattedTextField.class, "$x").setValue(7.0);
            component(dialog, JFormattedTextField.class, "$y").setValue(-3.0);
            component(dialog, JCheckBox.class, "$chkShowLabel").doClick();
            // The label editor is the rich text pane inside the EditorPanel named label; its whole
            // text is replaced by B.
            RichTextPane label = component(component(dialog, EditorPanel.class, "label"), RichTextPane.class, null);
            label.selectAll();
            label.replaceSelection("B");
        });
        ok(dialog);

        assertAt(new Vector2D(7, -3), point);
        // Tags and surrounding whitespace are stripped before the label text is compared.
        assertEquals("B", HtmlUtils.stripTags(point.getLabel()).trim());
    }

    @Test
    public void angleIsMarkedAsRightAndLosesItsArcs() throws Exception {
        ProgramFixture.start();
        point(100, 100);
        point(200, 100);
        point(200, 200);
        execute("component-angle");
        click(100, 100);
        click(200, 100);
        // The three clicks trace the square corner at (200, 100).
        click(200, 200);
        AngleObject angle = (AngleObject) ProgramFixture.lastObject();

        PropertiesEditorDialog dialog = edit(angle);
        onEdt(() -> component(dialog, JCheckBox.class, "$rightAngle").doClick());
        // Marking the angle as right must disable the arcs count at once.
        assertFalse(component(dialog, JComponent.class, "arcsCount").isEnabled());
        ok(dialog);

        assertSame(AngleType.RIGHT, ((AngleStyle) angle.getStyle()).getAngleType());
    }

    @Test
    public void distanceMeasurementKeepsItsFormulaAndValue() throws Exception {
        ProgramFixture.start();
        execute("dist2points");
        click(100, 100);
        click(200, 100);
        TextObject distance = null;
        for (Object o : ProgramFixture.objects()) {
            if (o instanceof TextObject) distance = (TextObject) o;
        }
        ExpressionGlue glue = (ExpressionGlue) distance.getGlue();
        String formula = glue.getScriptletSource().getSource();

        // Accepted without changes, the dialog must keep the source type, formula text and value.
        ok(edit(distance));

        assertSame(ScriptSourceType.EXPRESSION, glue.getScriptletSource().getType());
        assertEquals(formula, glue.getScriptletSource().getSource());
        // The first element of the value array is 100, matching the 100 pixel gap between the
        // clicks.
        assertEquals(100.0, ((Number) ((Object[]) distance.getValue())[0]).doubleValue(), 1e-9);
    }

    @Test
    public void distanceMeasurementLeavesTheLightweightModeWhenItsBoxIsCleared() throws Exception {
        ProgramFixture.start();
        execute("dist2points");
        click(100, 100);
        click(200, 100);
        TextObject distance = (TextObject) ProgramFixture.lastObject();
        // The distance tool creates the measurement in lightweight mode.
        assertTrue(distance.isLightweight());

        PropertiesEditorDialog dialog = edit(distance);
        onEdt(() -> component(dialog, JCheckBox.class, "$chkLightweightMode").doClick());
        ok(dialog);

        assertFalse(distance.isLightweight());
        // Out of lightweight mode, the format pattern must no longer contain object-ref.
        assertFalse(distance.getFormatPattern().contains("object-ref"));
    }

    @Test
    public void inputFieldLosesItsBorder() throws Exception {
        ProgramFixture.start();
        execute("component-text-input-field");
        // Dragging out the field opens its properties dialog at once, so it is accepted before the
        // field is read from index 0.
        ProgramFixture.drag(100, 100, 300, 130);
        ok(ProgramFixture.window(PropertiesEditorDialog.class));
        TextInputFieldObject field = (TextInputFieldObject) ProgramFixture.objects().get(0);
        ComponentStyle style = (ComponentStyle) field.getStyle();
        assertTrue(style.getEnumBorder() != EnumBorder.EMPTY);

        PropertiesEditorDialog dialog = edit(field);
        onEdt(() -> component(dialog, CheckBoxTitledPanel.class, "$border").getCheckbox().doClick());
        ok(dialog);

        assertSame(EnumBorder.EMPTY, style.getEnumBorder());
    }

    @Test
    public void animatorSpeedIsChangedAndItsScriptShownAgain() throws Exception {
        ProgramFixture.start();
        execute("circle-two-points");
        click(200, 200);
        click(300, 200);
        // The point at (200, 300) lies on the circle of centre (200, 200) through (300, 200),
        // radius 100.
        point(200, 300);
        execute("component-animator");
        click(200, 300);
        ProgramFixture.drag(400, 400, 500, 440);
        AnimateButtonObject animator = (AnimateButtonObject) ProgramFixture.lastObject();

        PropertiesEditorDialog dialog = edit(animator);
        onEdt(() -> component(dialog, DoubleSpinner.class, "speed").setValue(7.5));
        // The script pane must show the new speed while the dialog is still open.
        assertTrue(component(dialog, RichTextPane.class, "$script").getText().contains("7.5"));
        ok(dialog);

        assertEquals(7.5, animator.getSpeed(), 1e-9);
    }

    @Test(timeout = 30000)
    public void textTemplateOfTheConstructionDefaultsGetsOrLosesItsBorder() throws Exception {
        ConstructionDefaults defaults = ProgramFixture.start().getConstructionDefaults();
        ComponentStyle style = (ComponentStyle) defaults.getTextTemplate().getStyle();
        EnumBorder before = style.getEnumBorder();
        // Here the command runs on the test thread, so a helper thread finds the dialog and hands
        // the clicks to the event thread through invokeLater.
        Thread answer = new Thread(() -> {
            try {
                PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
                javax.swing.SwingUtilities.invokeLater(() -> {
                    component(dialog, CheckBoxTitledPanel.class, "$border").getCheckbox().doClick();
                    dialog.okAction.actionPerformed(null);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        try {
            execute("construction-defaults");
            answer.join(10000);
            // The border toggles: EMPTY becomes BUTTON, and any other border becomes EMPTY.
            assertSame(before == EnumBorder.EMPTY ? EnumBorder.BUTTON : EnumBorder.EMPTY, style.getEnumBorder());
        } finally {
            // The old border is committed again so the stored settings keep the value found before
            // the test.
            style.setEnumBorder(before);
            defaults.commit();
        }
    }

    @Test(timeout = 30000)
    public void expressionTemplateUnitsAndPrecisionGoToANewDistance() throws Exception {
        ConstructionDefaults defaults = ProgramFixture.start().getConstructionDefaults();
        ExpressionTemplate template = (ExpressionTemplate) defaults.getExpressionTemplate();
        String units = template.getDistanceUnits();
        String format = template.getDistanceFormat();
        Thread answer = new Thread(() -> {
            try {
                PropertiesEditorDialog dialog = ProgramFixture.window(PropertiesEditorDialog.class);
                javax.swing.SwingUtilities.invokeLater(() -> {
                    // Entries 3 and 2 of the units and format lists are picked; the assertions
                    // give the suffix and pattern they must produce.
                    component(dialog, JComboBox.class, "$distanceUnits").setSelectedIndex(3);
                    component(dialog, JComboBox.class, "$distanceFormat").setSelectedIndex(2);
                    dialog.okAction.actionPerformed(null);
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        answer.start();
        try {
            execute("construction-defaults");
            answer.join(10000);
            // A distance made after OK must take its suffix and result format from the changed
            // template.
            execute("dist2points");
            click(100, 100);
            click(200, 100);
            ExpressionGlue glue = (ExpressionGlue) ((TextObject) ProgramFixture.lastObject()).getGlue();
            assertEquals("m", glue.getSuffix());
            assertEquals("{0,number,0.00;'&ndash;'0.00}", glue.getResultFormatPattern());
        } finally {
            // Both fields are put back and committed, as in the border test.
            template.setDistanceUnits(units);
            template.setDistanceFormat(format);
            defaults.commit();
        }
    }
}
