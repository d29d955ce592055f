/*
 * Controller for a text label on the sheet. Hit testing uses the label's screen bounds, and
 * containsRectangle always answers false. A double click on an editable label opens an inline
 * editor, which Enter commits and Escape discards. Dragging a movable label adds MoveCommands to
 * the inherited undo transaction, which is committed when an object is selected. Dialog closing is
 * handed to the controller of the label's parent.
 */
package app.sketchpad.tool;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import app.sketchpad.commands.MoveCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.MouseEvents;
import label.Label;
import label.LabelComponent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import sketchpad.gui.components.InlineLabelEditor;
import rus.sketchpad.gui.components.editors.richeditor.SubmitEditorCallback;
import rus.sketchpad.gui.dialogs.DialogCloseListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.EditorView;

public class LabelController extends BaseComponentController {

    public final static ProximityDistance MAX_DISTANCE = new ProximityDistance(Double.MAX_VALUE, 2);

    private Label labelModel;
    private InlineLabelEditor inlineEditor;

    public LabelController(LabelComponent labelView, Label labelModel) {
        super(labelView, labelModel);

        this.labelModel = labelModel;
    }

    @Override
    public boolean containsRectangle(ISheet sheet, EditorView canvas, Rectangle rect) {
        // Labels are never reported as lying inside a selection rectangle.
        return false;
    }


    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView canvas, Point point) {
        final Rectangle bounds = Label.getScreenLabelBounds(labelModel).getBounds();

        // Hits give distance 0 and misses MAX_DISTANCE, both tagged with the 2 that
        // getProximityClass returns.
        return bounds.contains(point) ? new ProximityDistance(0, 2) : MAX_DISTANCE;
    }

    @Override
    public void mousePressed(ISheet sheet, EditorView canvas, MouseEvent e) {
        // a double click on an editable label opens the inline editor
        if (e.getClickCount() > 1 && MouseEvents.isButton1DownNotPopup(e) && ModelHelpers.isEditable(object,sheet)) {
            canvas.editObject(object);
            final SubmitEditorCallback callback = new SubmitEditorCallback(sheet.getUndoManager(),
                    object,sheet, canvas,"labelText","undo.settext.single",true);
            // Any earlier editor is hidden before the field is replaced, so only one inline editor
            // stays on screen.
            if (inlineEditor != null) inlineEditor.hideInlineEditor();
            this.inlineEditor = InlineLabelEditor.create(labelModel, canvas, sheet.getWorkbook().getApplication(), sheet,
            callback);
            // Consumed so later listeners do not treat the double click as an ordinary press.
            e.consume();
        } else {
            super.mousePressed(sheet, canvas, e);
        }
    }

    @Override
    public void mouseDragged(ISheet sheet, EditorView canvas, MouseEvent e) {
        super.mouseDragged(sheet, canvas, e);

        final ILabelObject lbObject = (ILabelObject) object;
        if (ModelHelpers.isMovable(lbObject,sheet)) {
            // The mouse point is mapped into the owner's space; with origin (2,3) and a mouse
            // mapping to (5,7) the offset is (3,4).
            final Vector2D world = ((ILabelObject) object).getOwner().getSpace().pointToVector(e.getPoint());
            final Vector2D offset = world.diff(lbObject.getOrigin());

            // Each drag event appends its own command to the open transaction, which stays
            // uncommitted until objectSelected.
            transaction.addCommand(new MoveCommand(lbObject,offset));

            transaction.setDescription(SketchpadResources.formatMessage("undo.move.description.single", lbObject));
            e.consume();
        }
    }

    @Override
    public void keyReleased(ISheet sheet, CanvasView canvas, KeyEvent e) {
        super.keyReleased(sheet, canvas, e);

        if (inlineEditor != null) {
            if (KeyEvent.VK_ENTER == e.getKeyCode()) {
                // Enter commits the edit before hiding it; Escape below hides without committing,
                // so the text change is dropped.
                inlineEditor.commit();
                inlineEditor.hideInlineEditor();
                // Clearing the field makes later Enter or Escape keys do nothing until a new
                // editor is opened.
                inlineEditor = null;
            } else if (KeyEvent.VK_ESCAPE == e.getKeyCode()) {
                inlineEditor.hideInlineEditor();
                inlineEditor = null;
            }
        }
    }

    @Override
    public void objectSelected(ISheet sheet, EditorView canvas,ICanvasObject canvasObject) {
        // Commits any pending move commands first, so the drag becomes an undo step before
        // selection handling runs.
        transaction.commit();

        super.objectSelected(sheet, canvas, canvasObject);
    }

    public int getProximityClass() {
        return 2;
    }

    @Override
    public boolean handleDialogClose(ISheet sheet, EditorView canvas, UndoTransaction transaction, DialogCloseListener dcl) {
        // The parent's controller decides the outcome, so a label dialog closes the same way as
        // its parent's.
        return ((ILabelObject)object).getParent().getController().handleDialogClose(sheet,canvas,transaction, dcl);
    }
}
