/*
 * Lets the user pick one canvas object from the sheet view on behalf of a GathererListener.
 * activate pushes this tool as a controller on the SheetController, disables the dispatcher and
 * swaps in the get-object cursor. releaseFocus undoes those steps and re-enables the dispatcher.
 * Mouse moves highlight the object under the pointer and switch between the ok and get-object
 * cursors. A primary press reports a hit or a miss to the callback, and key events are handed
 * straight to the callback. Both hit tests combine a visibility filter with the configurable
 * filter.
 */
package actions;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import app.sketchpad.controller.InputListener;
import app.sketchpad.controller.MouseEvents;
import app.sketchpad.controller.SheetController;
import app.sketchpad.richtext.AcceptAllFilter;
import app.sketchpad.richtext.AndFilter;
import app.sketchpad.richtext.ObjectFilter;
import app.sketchpad.richtext.VisibilityFilter;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.components.expression.GathererListener;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.view.EditorView;
import visitors.HitVisitor;

/**
 * Controller to pick object from screen
 */
public class ObjectPickerTool implements InputListener {

    /**
     * Never null: the constructor starts with AcceptAllFilter and setFilter rejects null.
     */
    protected ObjectFilter filter;

    protected final GathererListener callback;
    protected final IApplicationGlobal application;
    /**
     * The cursor shown before activation; releaseFocus restores it when it differs from the
     * current one.
     */
    protected Cursor previousCursor;
    /**
     * Keeps activate from pushing this tool twice; releaseFocus clears it.
     */
    protected boolean active = false;
    protected final Cursor getObjectCursor = SketchpadResources.getCursorByName("cursors.get-object");
    protected final Cursor okCursor = SketchpadResources.getCursorByName("cursors.get-object-ok");
    protected final Cursor noCursor = SketchpadResources.getCursorByName("cursors.get-object-no");


    public ObjectPickerTool(IApplicationGlobal application, GathererListener listener) {
        this.application = application;
        filter = AcceptAllFilter.INSTANCE;
        callback = listener;
    }

    public ObjectPickerTool(IApplicationGlobal application, ObjectFilter filter, GathererListener listener) {
        this(application, listener);
        setFilter(filter);
    }


    public ObjectFilter getFilter() {
        return filter;
    }

    public void setFilter(ObjectFilter filter) {
        if (filter == null) throw new NullPointerException("filter can't be null");
        this.filter = filter;
    }


    public void captureFocus() {
        activate(true);
    }

    public void activate(boolean setFocus) {
        if (!active) {
            getActionDispatcher().pushController(this);
            // The previous cursor is saved before it is replaced; otherwise release would restore
            // the pick cursor.
            previousCursor = getViewCanvas().getCursor();
            // Disabling the dispatcher makes actions such as CreateMacroAction report themselves
            // blocked while picking.
            getActionDispatcher().setEnabled(false);
            getViewCanvas().setCursor(getObjectCursor);
            // Focus is requested only when asked. captureFocus therefore takes focus, while
            // activate(false) leaves it where it is.
            if (setFocus) getViewCanvas().getComponent().requestFocus();
            callback.focusCaptured();
        }
        active = true;
    }

    public void releaseFocus() {
        if (active) {
            EditorView window = getViewCanvas();
            if (previousCursor != null && previousCursor != window.getCursor()) {
                window.setCursor(previousCursor);
            }
            SheetController dispatcher = getActionDispatcher();
            // The tool is popped only when the dispatcher reports it as its default controller, so
            // a different controller in that place is left alone.
            if (dispatcher.getDefaultController() == this) {
                dispatcher.popController();
            }
            callback.focusReleased();
        }
        // Runs even when the tool was not active, so releaseFocus always leaves the dispatcher
        // enabled.
        getActionDispatcher().setEnabled(true);
        active = false;
    }

    /**
     * Empty here; clearInput calls it before releaseFocus.
     */
    public void reset() {
    }

    public void clearInput() {
        reset();
        releaseFocus();
    }

    public boolean isActive() {
        return active;
    }


    public void mouseMoved(MouseEvent event) {
        EditorView window = getViewCanvas();
        ISheet sheet = getActiveSheet();
        Point point = event.getPoint();
        IFrame frame = window.getFrame(point);
        // The visibility filter gets the negation of the sheet's show-hidden setting. Both it and
        // the tool's filter must accept an object for it to be hit.
        boolean showHidden = sheet.getSettings().isShowHidden();
        HitVisitor visitor = new HitVisitor(
                sheet, window,
                frame.getSpace(),
                new AndFilter(new VisibilityFilter(!showHidden), filter),
                point, getApplication().getConstructionDefaults().getSelectionSpot());
        ModelHelpers.visit(frame, visitor);
        ICanvasObject object = visitor.getResult();
        // The previous rollover is cleared on every move, whether or not something is hit.
        window.clearRollover();
        if (object != null) {
            window.selectObject(object);
            window.setCursor(okCursor);
        } else {
            window.setCursor(getObjectCursor);
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mousePressed(MouseEvent event) {
        // Only a primary-button press that is not a popup trigger picks anything.
        if (MouseEvents.isButton1DownNotPopup(event)) {
            Point point = event.getPoint();
            ISheet sheet = getActiveSheet();
            EditorView coords = getViewCanvas();
            IFrame frame = coords.getFrame(point);
            boolean showHidden = sheet.getSettings().isShowHidden();
            HitVisitor visitor = new HitVisitor(
                    sheet, coords,
                    frame.getSpace(),
                    new AndFilter(new VisibilityFilter(!showHidden), filter),
                    point, getApplication().getConstructionDefaults().getSelectionSpot());
            ModelHelpers.visit(frame, visitor);
            ICanvasObject pickedObject = visitor.getResult();
            if (pickedObject != null) {
                callback.objectGathered(pickedObject);
                // A hit consumes the event. A miss is reported to the callback and the event is
                // left unconsumed.
                event.consume();
            } else {
                callback.objectMissed();
            }
        }
    }

    public void mouseReleased(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseDragged(MouseEvent event) {
    }

    public void keyTyped(KeyEvent event) {
        // All three key methods pass events to the callback unchanged; the tool itself handles no
        // keys.
        callback.dispatchEvent(event);
    }

    public void keyPressed(KeyEvent event) {
        callback.dispatchEvent(event);
    }

    public void keyReleased(KeyEvent event) {
        callback.dispatchEvent(event);
    }

    public void mouseWheelMoved(MouseWheelEvent event) {
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent e) {
    }


    public IApplicationGlobal getApplication() {
        return application;
    }

    public SheetController getActionDispatcher() {
        // These accessors resolve through the application on every call, so they follow whichever
        // sheet and view are current.
        return application.getActionDispatcher();
    }

    public ISheet getActiveSheet() {
        return application.getWorkbook().getActiveSheet();
    }

    public EditorView getViewCanvas() {
        return application.getViewManager().getViewCanvas();
    }
}
