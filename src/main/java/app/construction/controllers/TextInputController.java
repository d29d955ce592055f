/*
 * Creates a text input field and a check button in two steps: the user drags a rectangle, then
 * edits the new field, and then the controller exits. On entering the edit step, the field is
 * sized from the rectangle, added to the target frame, pushed as an argument and opened for
 * editing. When the controller finishes with a result other than FALSE, a button is added to the
 * right of the field, carrying a script formatted with the field's uid. The commit name is
 * formatted from the same field argument.
 */
package app.construction.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import app.settings.ConstructionDefaults;
import app.sketch.tools.ObjectPickState;
import app.sketch.tools.RectangleDragState;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.SimpleButtonObject;
import rus.sketchpad.model.impl.decorative.components.TextInputFieldObject;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Controller to create simple text input widgets.
 */
public class TextInputController extends AbstractFsmController {
    private final RectangleDragState selectRectangleStep = new RectangleDragState("select-rectangle", "controllers.text-input-field", "cursors.input-field");
    private final ObjectPickState editFieldStep = new ObjectPickState("edit-field", "controllers.text-input-field", "cursors.input-field");

    public TextInputController() {
        super("component-text-input-field", "undo.add.description.single", false);
        setSteps(selectRectangleStep, editFieldStep);
        addTransition(selectRectangleStep, AbstractState.COMPLETED_EVENT, editFieldStep);
        addExitTransition(editFieldStep, AbstractState.COMPLETED_EVENT);

    }

    @Override
    protected void invokeState(Object state) {
        Space space = getTargetFrame().getSpace();
        ISheet sheet = getActiveSheet();
        if (state == editFieldStep) {
            Rectangle rect = ((Rectangle) getArgument(0, 0));
            final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            ComponentStyle defaultStyle = (ComponentStyle) defaults.getTextInputTemplate().getStyle();
            // Each axis below 30 is replaced by the template style's size on its own. For example,
            // a 10x80 drag becomes default width by 80. The resizing changes the stored argument
            // rectangle in place, so the button placement later reads the adjusted size.
            if (rect.getWidth() < 30) {
                rect.setSize(defaultStyle.getWidth(), (int) rect.getHeight());
            }
            if (rect.getHeight() < 30) {
                rect.setSize((int) rect.getWidth(), defaultStyle.getHeight());
            }

            // The rectangle is in view pixels and is converted to sheet coordinates for placing
            // the field; the style bounds keep the pixel size.
            Rectangle2D selectionRect = space.toSheetRect(rect);
            TextInputFieldObject textInputObject = SketchObjectFactory.createTextInput(sheet);

            final ComponentStyle xmlRectangleStyle = (ComponentStyle) textInputObject.getStyle();
            xmlRectangleStyle.setBounds(new Dimension((int) rect.getWidth(), (int) rect.getHeight()));

            // The origin uses the rectangle's left x and its maximum y in sheet coordinates.
            textInputObject.setOrigin(new Vector2D(selectionRect.getX(), selectionRect.getMaxY()));
            addObject(textInputObject, getTargetFrame());
            // Pushed after the rectangle, so it is the entry the finished branch and getCommitName
            // read back as getArgument(0, 1).
            pushArgument(textInputObject);
            getViewCanvas().editObject(textInputObject);
            editFieldStep.setObject(textInputObject);
        }
 // Tested separately from the state check, so it runs on whichever invocation finishes the
 // controller.
 if (isFinished()) {

            // Only an explicit FALSE from the edit step resets without adding a button; TRUE or
            // null go on to create it.
            if (Boolean.FALSE.equals(getArgument(1, 0))) {
                reset();
                return;
            }
            Rectangle2D selectionRect = space.toSheetRect(((Rectangle) getArgument(0, 0)));
            // The button sits 5 units to the right of the field's right edge, converted by
            // toLocalLength, at the field's maximum y.
            final SimpleButtonObject checkButton = SketchObjectFactory.createButton(sheet,
                    new Vector2D(selectionRect.getMaxX() + space.toLocalLength(5), selectionRect.getMaxY()), null, SketchpadResources.getString("controllers.text-input-field.check"));
            checkButton.setJavaScript(String.format(SketchpadResources.getString("controllers.text-input-field.script"), ((ICanvasObject) getArgument(0, 1)).getUid()));
            pushArgument(checkButton);
        }
    }


    @Override
    protected String getCommitName() {

        return SketchpadResources.formatMessage(typeId, getArgument(0, 1));
    }


}
