/*
 * Extends the canvas view with editing operations: attaching to and detaching from a CanvasPane,
 * cursor control, and rollover, selection and highlight state. It also covers drag and
 * selection-rectangle feedback, tooltips, in-place editing, the visible area and Swing overlays,
 * and exposes two shared mode tokens built by its static factories.
 */
package rus.sketchpad.view;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import rus.sketchpad.gui.CanvasPane;
import rus.sketchpad.model.ICanvasObject;

public interface EditorView extends CanvasView {
    static Object createShowMode() {
        return "show";
    }

    static Object createHideMode() {
        return "hide";
    }

    /**
     * Interface fields are implicitly public, static and final, so showMode and hideMode are
     * constants holding the strings "show" and "hide", typed as Object.
     */
    public Object showMode = createShowMode();
    public Object hideMode = createHideMode();

    void attach(CanvasPane canvasPanel);

    CanvasPane detach();

    void refresh();

    void setCursor(String name);

    void setCursor(Cursor cursor);

    void setRolloverObject(ICanvasObject rollovered);

    void clearRollover();

    void selectObject(ICanvasObject selectedObject);

    void deselectObject(ICanvasObject selectedObject);

    void highlightObject(ICanvasObject traceObject);

    void clearSelection();

    void clearHighlight();

    void updateSelection();

    void setDragging(boolean dragging);

    void setSelectionRect(Rectangle selectionRect);

    void resetTools();

    void editObject(ICanvasObject object);

    void showTooltip(Point mouse, String text);

    void finishEditing();

    Point2D getViewportCenter();

    boolean isTraceExist();

    Rectangle2D getVisibleRectangle();

    void addOverlay(JComponent component);

    void removeOverlay(JComponent component);
}
