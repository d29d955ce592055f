/*
 * Drives a single controller that either creates an HTML text box or creates, edits, shows or
 * hides the label of a labelable object. The first step is a composite that raises RECT_CHOOSEN
 * after a rectangle drag or LABELABLE_CHOOSEN after a labelable is picked, routing to the
 * text-edit or label-edit step; each of those steps exits on completion. invokeState prepares the
 * object to edit and pushes it, followed by a tag string "text" or "label". When the controller
 * finishes, that tag decides which property receives the edited text. trySelection handles a
 * nonempty selection in one pass, switching label visibility for every selected labelable without
 * interaction.
 */
package app.construction.controllers;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.sketch.tools.FilterTool;
import app.sketch.tools.ProxyCompositeState;
import app.sketch.tools.RectangleDragState;
import app.sketchpad.commands.AddObjectsCommand;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.commands.UndoTransaction;
import app.sketchpad.controller.ActionBinding;
import app.settings.ConstructionDefaults;
import label.Label;
import rus.sketchpad.control.impl.fsm.AbstractFsmController;
import rus.sketchpad.control.impl.fsm.AbstractState;
import rus.sketchpad.control.impl.fsm.FsmEvent;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.SketchObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.Visibility;
import rus.sketchpad.model.impl.decorative.components.EmptyComponentGlue;
import rus.sketchpad.model.impl.decorative.components.TextObject;
import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Controller to create text objects ({@link #rectSelectStep}) or to create/edit/show/hide
 * labels for {@link ILabelable labelable objects}...
 */
public class TextLabelController extends AbstractFsmController {
    /**
     * Custom events raised by the composite first step; they choose between the text branch and
     * the label branch.
     */
    private static final FsmEvent rectChosenState = new FsmEvent("RECT_CHOOSEN");
    private static final FsmEvent labelableChosenState = new FsmEvent("LABELABLE_CHOOSEN");
    private final FilterTool labelableSelectStep =
            new FilterTool("select-labeable", "controllers.label.Object", "cursors.label", new LabelableObjectFilter());
    private final RectangleDragState rectSelectStep = new RectangleDragState("select-rectangle", "controllers.text", "cursors.text");
    private final RichTextLabelTool textEditStep = new RichTextLabelTool("edit-text-inline", null, null);
    private final LabelEditorTool labelEditStep = new LabelEditorTool("edit-label-inline", null, null);
    /**
     * Undo description for the current run, set by invokeState or getOrCreateLabel and returned by
     * getCommitName.
     */
    private transient String currentMessage;

    public TextLabelController() {

        super("component-text", "undo.create.text", true);
        setClearSelection(false);
        ProxyCompositeState rectOrLabelableStep = new ProxyCompositeState("rect-or-labelable", null, null, labelableSelectStep, rectSelectStep);
        rectOrLabelableStep.putTransition(labelableSelectStep, AbstractState.COMPLETED_EVENT, labelableChosenState);
        rectOrLabelableStep.putTransition(rectSelectStep, AbstractState.COMPLETED_EVENT, rectChosenState);
        setSteps(rectOrLabelableStep, textEditStep, labelEditStep);
        addTransition(rectOrLabelableStep, rectChosenState, textEditStep);
        addTransition(rectOrLabelableStep, labelableChosenState, labelEditStep);
        addExitTransition(textEditStep, AbstractState.COMPLETED_EVENT);
        addExitTransition(labelEditStep, AbstractState.COMPLETED_EVENT);
    }

    @Override
    protected void invokeState(Object state) {
        if (state == textEditStep) {
            Rectangle rect = ((Rectangle) getArgument(0, 0));
            final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
            final ComponentStyle defaultStyle = (ComponentStyle) defaults.getTextTemplate().getStyle();
            // Widths or heights below 30 are replaced, each on its own, by the text template's
            // size. For example, a 200x12 drag becomes 200 by the template height.
            if (rect.getWidth() < 30) {
                rect.setSize(defaultStyle.getWidth(), (int) rect.getHeight());
            }
            if (rect.getHeight() < 30) {
                rect.setSize((int) rect.getWidth(), defaultStyle.getHeight());
            }

            Rectangle2D selectionRect = getTargetFrame().getSpace().toSheetRect(rect);

            TextObject text = SketchObjectFactory.createText(getActiveSheet());
            text.setGlue(new EmptyComponentGlue());
            // The origin is the converted rectangle's left x and maximum y, matching the placement
            // of the style bounds set just below.
            text.setOrigin(new Vector2D(selectionRect.getX(), selectionRect.getMaxY()));
            final ComponentStyle style = (ComponentStyle) text.getStyle();
            style.setBounds(new Dimension((int) rect.getWidth(), (int) rect.getHeight()));
            style.setTextMode(TextMode.HTML);
            // The text object and then the tag "text" are pushed, so the tag becomes the last
            // entry of argument list 0 for the finished branch.
            pushArgument(text);
            pushArgument("text");
            textEditStep.setObject(text);
            currentMessage = SketchpadResources.formatMessage(typeId, text);
        }
        if (state == labelEditStep) {
            // The first argument is either a label picked directly or a labelable, optionally
            // followed at index 1 by a location for a new label.
            Object arg = getArgument(0, 0);
            ILabelObject label;
            if (arg instanceof ILabelObject) {
                label = (Label) arg;
            } else {
                Vector2D newLocation = null;
                if (hasArgument(0, 1)) {
                    newLocation = (Vector2D) getArgument(0, 1);
                }
                label = getOrCreateLabel((ILabelable) arg, newLocation);
            }
            pushArgument(label);
            pushArgument("label");
            // Inline editing opens only for a visible label that was picked directly, or for a
            // labelable when the active controller is not pinned. In every other case the editor
            // receives null.
            if (label.getVisibility().isVisible() && (arg instanceof ILabelObject || !getActionDispatcher().isActiveControllerPinned())) {
                labelEditStep.setObject(label);
            } else {
                labelEditStep.setObject(null);
            }
        }
        if (isFinished()) {
            // The last entry of argument list 0 is the tag pushed above. List 1 holds the edit
            // step's ok flag and, optionally, the entered text at index 1.
            Object arg = getArgument(0, getArguments(0).size() - 1);
            boolean ok = (Boolean) getArgument(1, 0);
            // When ok is false, the controller resets and cancelCommand is called, and no text is
            // written.
            if (!ok) {
                reset();
                cancelCommand();
                return;
            }
            if (getArguments(1).size() > 1) {
                String text = (String) getArgument(1, 1);
                // Null or empty text resets the controller without recording a SetValueCommand for
                // the text.
                if (text == null || text.length() == 0) {
                    reset();
                    return;
                }
                // Identity comparison holds because both sides are the same string literal, and
                // Java interns equal literals. A label edit writes the text to the "label"
                // property of the label's parent; a text edit writes to the text object's "text"
                // property.
                if (arg == "label") {
                    getTransaction().addCommand(new SetValueCommand(labelEditStep.getObject().getParent(), "label", text));
                } else {
                    TextObject object = textEditStep.getObject();
                    getTransaction().addCommand(new SetValueCommand(object, "text", text));
                }
            }
        }
    }

    @Override
    protected String getCommitName() {
        return currentMessage;
    }

    @Override
    protected String formatGroupMessage(int objectCount) {
        return SketchpadResources.formatMessage("undo.show.label.group", objectCount);
    }

    private ILabelObject getOrCreateLabel(final ILabelable labelable, Vector2D position) {

        // In interactive mode the label's visibility is flipped: a hidden label, including a newly
        // created one, becomes VISIBLE, and a visible label becomes HIDDEN. The undo message
        // matches the direction taken.
        if (isInteractiveMode()) {
            UndoTransaction transaction = getTransaction();
            final ILabelObject lbl = createLabelObject(labelable, position, true);
            final boolean visibilityChanged = !lbl.getVisibility().isVisible();
            transaction.addCommand(new SetValueCommand(lbl, "visibility", visibilityChanged ? Visibility.VISIBLE : Visibility.HIDDEN));

            if (visibilityChanged) {
                currentMessage = SketchpadResources.formatMessage("undo.show.label.single", lbl);
            } else {
                currentMessage = SketchpadResources.formatMessage("undo.hide.label.single", lbl);
            }
            return lbl;
        } else {


            // Outside interactive mode the label is always recorded as VISIBLE, whatever its
            // current state.
            final ILabelObject label = createLabelObject(labelable, position, false);
            UndoTransaction transaction = getTransaction();
            transaction.addCommand(new SetValueCommand(label, "visibility", Visibility.VISIBLE));
            currentMessage = SketchpadResources.formatMessage("undo.show.label.single", label);


            return label;
        }
    }

    /**
     * Returns an existing label from the owner frame when there is one. Otherwise it names an
     * unnamed labelable, creates a label stuck at the given position and template distance, adds
     * it to the labelable's frame and pushes it as an argument.
     */
    private ILabelObject createLabelObject(ILabelable labelable, Vector2D position, boolean inDoUndo) {
        ILabelObject label = findLabel(labelable);
        if (label != null) {
            return label;
        }
        IFrame targetFrame = labelable.getOwner();
        ISheet sheet = getActiveSheet();
        // A null or empty label name gets a generated name, recorded as an undoable
        // SetValueCommand before the label is created.
        if (labelable.getLabel() == null || labelable.getLabel().length() == 0) {
            String name = ModelHelpers.createLabel(sheet, labelable);
            getTransaction().addCommand(new SetValueCommand(labelable, "label", name));

        }

        final ConstructionDefaults defaults = getApplication().getConstructionDefaults();
        label = SketchObjectFactory.createLabel(sheet);
        labelable.stickLabel(label, position, defaults.getLabelTemplate().getDistance());
        // New labels start hidden; callers then record a visibility command to show them.
        label.setVisibility(Visibility.HIDDEN);
        addObject(label, targetFrame);

        pushArgument(label);
        return label;
    }

    /**
     * Scans the owner frame's objects in order and returns the first label object that lists the
     * labelable among its parents, or null if no object matches.
     */
    public static ILabelObject findLabel(ILabelable labelable) {
        IFrame f = labelable.getOwner();
        for (Object o : f.getObjects()) {
            if (o instanceof ILabelObject) {
                ICanvasObject point = (ICanvasObject) o;
                if (point.getParents().contains(labelable)) {
                    return (ILabelObject) point;
                }

            }
        }
        return null;
    }

    /**
     * Variant for callers outside the interaction: every change goes through the given
     * transaction. A new label is added with an AddObjectsCommand instead of being added directly.
     * The visibility argument is applied only to a label that already exists, and only when its
     * visibility differs.
     */
    public static ILabelObject ensureLabel(ILabelable labelable, Vector2D position, Visibility visibility, ISheet sheet, UndoTransaction transaction) {
        // Rejected early because both findLabel and AddObjectsCommand read the owner frame.
        if (labelable.getOwner() == null) throw new IllegalArgumentException("Owner can't be null");
        ILabelObject label = findLabel(labelable);
        if (label == null) {
            if (labelable.getLabel() == null || labelable.getLabel().length() == 0) {
                String name = ModelHelpers.createLabel(sheet, labelable);
                transaction.addCommand(new SetValueCommand(labelable, "label", name));
            }

            final ConstructionDefaults defaults = sheet.getWorkbook().getConstructionDefaults();
            label = SketchObjectFactory.createLabel(sheet);
            labelable.stickLabel(label, position, defaults.getLabelTemplate().getDistance());
            AddObjectsCommand command = new AddObjectsCommand(labelable.getOwner(), label);
            transaction.addCommand(command);
        } else {
            if (label.getVisibility() != visibility) {
                transaction.addCommand(new SetValueCommand(label, "visibility", visibility));
            }
        }
        return label;
    }

    @Override
    protected boolean trySelection(ActionBinding binding) {
        ISheet sheet = getActiveSheet();
        // Copied so that removing non-labelables changes only this list.
        List labelables = new ArrayList(sheet.getSelection().list());
        if (labelables.isEmpty()) return false;
        setInteractiveMode(false);
        // Stays true only when every labelable already has a visible label; a single missing or
        // hidden label makes the whole group get shown instead. For example, with three points of
        // which one lacks a label, all three end up with visible labels.
        boolean visible = true;
        int count = 0;
        for (Iterator i = labelables.iterator(); i.hasNext(); ) {
            ICanvasObject po = (ICanvasObject) i.next();
            if (po instanceof ILabelable) {
                ILabelObject label = findLabel((ILabelable) po);
                if (label == null || !label.getVisibility().isVisible()) {
                    visible = false;
                }
                count++;
            } else {
                // Non-labelables are dropped here, so the later loops can cast every entry to
                // ILabelable.
                i.remove();
            }
        }
        // A selection holding no labelable objects returns false without recording anything.
        if (count == 0) return false;
        if (!visible) {
            for (Iterator i = labelables.iterator(); i.hasNext(); ) {

                ICanvasObject po = (ICanvasObject) i.next();
                // Labels are created where missing, and only hidden ones get a visibility command;
                // labels that are already visible add no command.
                ILabelObject label = createLabelObject((ILabelable) po, null, false);
                if (!label.getVisibility().isVisible()) {
                    getTransaction().addCommand(new SetValueCommand(label, "visibility", Visibility.VISIBLE));
                }
            }
        } else {
            // In this branch every labelable had a visible label during the first loop, so
            // findLabel finds one for each.
            for (Iterator i = labelables.iterator(); i.hasNext(); ) {
                ICanvasObject po = (ICanvasObject) i.next();
                ILabelObject label = findLabel((ILabelable) po);
                getTransaction().addCommand(new SetValueCommand(label, "visibility", Visibility.HIDDEN));
            }
        }
        String message = "";
        if (visible) {
            // The undo text is formatted from the filtered labelable list, and the transaction is
            // committed right away, so this path completes without any interactive step.
            message = SketchpadResources.formatUndo("undo.hide.label", labelables);
        } else {
            message = SketchpadResources.formatUndo("undo.show.label", labelables);
        }

        getTransaction().commitWithDescription(message);
        return true;
    }


}
