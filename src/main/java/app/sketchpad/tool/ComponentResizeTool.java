/*
 * Mouse controller for a decorative text component that is drawn through an embedded Swing
 * component surrounded by a selection border. Each entry point first records the sheet and canvas
 * with setContext, lays out the border with getComponentBorder, and sorts the pointer into three
 * zones. In the inner area, events are translated and forwarded to the Swing component. In the
 * border band, a move or resize cursor is chosen and a drag adds move and size commands to the
 * inherited transaction. The pressed, resizing and resizeDirection fields carry state from a press
 * to the drags after it, and commitResizeUndo turns the gathered commands into one undo step on
 * release, click or selection change.
 */
package app.sketchpad.tool;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.sketchpad.commands.MoveCommand;
import app.sketchpad.commands.SetValueCommand;
import app.sketchpad.controller.MouseEvents;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.ProximityDistance;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.ComponentSizeAdapter;
import rus.sketchpad.model.impl.decorative.components.SelectionBorder;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.ComponentStyle;

/**
 * Controller for average decorative component.
 * Allows to select component and change its size.
 */
public class ComponentResizeTool extends BaseComponentController {

    private static final Log log = LogFactory.getLog(ComponentResizeTool.class);
    /**
     * Hit test results: any point within the border counts as distance 0 and anything else as the
     * largest possible distance, both in proximity class 2.
     */
    public static final ProximityDistance FAR = new ProximityDistance(Double.MAX_VALUE, 2);
    public static final ProximityDistance NEAR = new ProximityDistance(0.0, 2);

    /**
     * Set by a press on a resize handle and cleared on release, click or selection; while set,
     * drags over the inner area are consumed.
     */
    protected boolean pressed = false;
    /**
     * True from a press on a resize handle of an editable component until the next commit; only
     * then do drags resize.
     */
    protected boolean resizing = false;
    /**
     * Edges being dragged, as a bit set returned by the border's hitTest; kept from the press for
     * the following drags.
     */
    protected int resizeDirection;

    protected ISheet activeSheet;
    protected EditorView activeCanvas;

    /**
     * Cursor name given to the canvas by resetCursor; setDefaultCursorName can replace it.
     */
    private String defaultCursorName = "SINGLESELECTION_CURSOR";

    public ComponentResizeTool(ICanvasObjectFactory factory, BaseTextComponent component) {
        super(factory, component);
        this.resizeDirection = 0;
    }

    @Override
    public boolean containsRectangle(ISheet sheet, EditorView canvas, Rectangle rect) {
        setContext(sheet, canvas);
        return getComponentBorder().intersects(rect);
    }

    @Override
    public ProximityDistance hitTest(ISheet sheet, EditorView canvas, Point point) {
        setContext(sheet, canvas);
        return getComponentBorder().contains(point) ? NEAR : FAR;
    }


    @Override
    public void mousePressed(ISheet sheet, EditorView canvas, MouseEvent event) {
        setContext(sheet, canvas);
        SelectionBorder border = getComponentBorder();
        Point point = event.getPoint();
        // A popup trigger in the inner area is not forwarded to the Swing component and is left to
        // the superclass.
        if (border.containsInner(point) && !MouseEvents.isPopupTrigger(event)) {
            resetCursor();
            dispatchEvent(event);
        } else if (border.containsInBorder(point)) {
            BaseTextComponent component = getComponentObject();
            // The direction must be one getResizeCursor knows, otherwise it throws
            // IllegalArgumentException.
            int direction = border.hitTest(point);
            Cursor cursor = getResizeCursor(direction);
            // The move area only shows the move cursor when the component may be both edited and
            // moved; it never starts a resize and leaves pressed unchanged.
            if (direction == 1) {
                if (ModelHelpers.isEditable(component, sheet) && ModelHelpers.isMovable(component, sheet)) {
                    activeCanvas.setCursor(cursor);
                } else {
                    resetCursor();
                }
                resizing = false;
            } else {
                // Any other direction starts a resize if the component is editable, remembering
                // which edges follow the mouse.
                if (ModelHelpers.isEditable(component, sheet)) {
                    activeCanvas.setCursor(cursor);
                    resizing = true;
                    resizeDirection = direction;
                } else {
                    resetCursor();
                    resizing = false;
                }
                pressed = true;
            }
        } else if (border.contains(point)) {
            resetCursor();
        }
        super.mousePressed(sheet, canvas, event);
    }

    @Override
    public void mouseMoved(ISheet sheet, EditorView canvas, MouseEvent event) {
        super.mouseMoved(sheet, canvas, event);
        BaseTextComponent component = getComponentObject();
        setContext(sheet, canvas);
        Point point = event.getPoint();
        SelectionBorder border = getComponentBorder();

        if (border.containsInner(point)) {
            resetCursor();
            dispatchEvent(event);
        } else if (ModelHelpers.isSelectable(component, sheet) && border.containsInBorder(point)) {
            // Hovering the border band marks the component as rollover and previews the cursor a
            // press would set, without touching resize state; the event is then consumed.
            canvas.setRolloverObject(component);
            int direction = border.hitTest(point);
            Cursor cursor = getResizeCursor(direction);
            // direction 1 is the border itself, which moves the component
            if (direction == 1) {
                if (ModelHelpers.isEditable(component, sheet) && ModelHelpers.isMovable(component, sheet)) {
                    activeCanvas.setCursor(cursor);
                } else {
                    resetCursor();
                }
            } else {
                if (ModelHelpers.isEditable(component, sheet)) {
                    activeCanvas.setCursor(cursor);
                } else {
                    resetCursor();
                }
            }
            event.consume();
        }
    }

    @Override
    public void mouseReleased(ISheet sheet, EditorView canvas, MouseEvent event) {
        setContext(sheet, canvas);
        Point point = event.getPoint();
        SelectionBorder border = getComponentBorder();
        if (border.containsInner(point)) {
            resetCursor();
            dispatchEvent(event);
        }
        // The pending resize is committed on every release, wherever the pointer ends up.
        commitResizeUndo();
        pressed = false;
        super.mouseReleased(sheet, canvas, event);
    }

    @Override
    public void mouseClicked(ISheet sheet, EditorView canvas, MouseEvent event) {
        super.mouseClicked(sheet, canvas, event);
        setContext(sheet, canvas);
        if (getComponentBorder().containsInner(event.getPoint())) {
            resetCursor();
            dispatchEvent(event);
        }
        commitResizeUndo();
        pressed = false;
    }

    @Override
    public void mouseDragged(ISheet sheet, EditorView canvas, MouseEvent event) {
        super.mouseDragged(sheet, canvas, event);
        setContext(sheet, canvas);
        BaseTextComponent component = getComponentObject();
        SelectionBorder border = getComponentBorder();
        // Editability is checked again on each drag. Without a resize, drags over the inner area
        // after a handle press on a non-editable component are consumed.
        if (resizing && ModelHelpers.isEditable(component, sheet)) {
            resizeComponent(component, border, event);
        } else if (pressed && border.containsInner(event.getPoint())) {
            event.consume();
        }
    }

    /**
     * Builds the new frame from the inner rectangle by moving only the edges named in
     * resizeDirection to the pointer, each clamped to stay at least 5 units from the opposite
     * edge: a top at 100 and bottom at 140 dragged north to y 150 gives a top of min(150, 135) =
     * 135 and a height of 5.
     */
    protected void resizeComponent(BaseTextComponent component, SelectionBorder border, MouseEvent event) {
        Point point = event.getPoint();
        Space space = activeCanvas.spaceOf(object);
        Rectangle2D oldRect = border.getInnerRectangle();
        Rectangle2D newRect = (Rectangle2D) oldRect.clone();
        // direction bits: 2 north, 8 south, 4 west, 16 east
        if ((resizeDirection & 2) != 0) {
            newRect.setFrameFromDiagonal(
                    newRect.getX(), Math.min(point.getY(), newRect.getMaxY() - 5),
                    newRect.getMaxX(), newRect.getMaxY());}
        if ((resizeDirection & 8) != 0) {
            newRect.setFrameFromDiagonal(
                    newRect.getX(), newRect.getY(), newRect.getMaxX(), Math.max(point.getY(), newRect.getY() + 5));}
        if ((resizeDirection & 4) != 0) {
            newRect.setFrameFromDiagonal(
                    Math.min(point.getX(), newRect.getMaxX() - 5), newRect.getY(),
                    newRect.getMaxX(), newRect.getMaxY());}
        if ((resizeDirection & 0x10) != 0) {
            newRect.setFrameFromDiagonal(
                    newRect.getX(), newRect.getY(), Math.max(point.getX(), newRect.getX() + 5), newRect.getMaxY());}
        // Width and height are rounded to whole pixels for the bounds style value.
        Dimension newSize = new Dimension((int) Math.round(newRect.getWidth()), (int) Math.round(newRect.getHeight()));
        // A moved top or left edge shifts the origin; the pixel offset is converted through the
        // canvas space into a model-space delta for the MoveCommand.
        if (newRect.getX() != oldRect.getX() || newRect.getY() != oldRect.getY()) { //offset changed
            if (component.isDirectlyMovable()) {
                Vector2D oldVector = space.toVector(oldRect.getX(), oldRect.getY());
                Vector2D newVector = space.toVector(newRect.getX(), newRect.getY());
                Vector2D delta = newVector.diff(oldVector);
                transaction.addCommand(new MoveCommand(component, delta));
            }
        }
        if (newRect.getWidth() != oldRect.getWidth() || newRect.getHeight() != oldRect.getHeight()) {
            // The content-driven sizing flag is cleared before the new bounds are set. The
            // commands only join the transaction here; commitResizeUndo commits them.
            if (((ComponentStyle) component.getStyle()).isResizeByContent()) transaction.addCommand(new SetValueCommand(component, "style.resizeByContent", Boolean.FALSE));
            transaction.addCommand(new SetValueCommand(component, "style.bounds", newSize));
        }

        event.consume();
    }

    @Override
    public void objectSelected(ISheet sheet, EditorView canvas, ICanvasObject object) {
        log.debug("focusLost");
        setContext(sheet, canvas);
        // A selection change ends any press and commits a resize still in progress before the
        // superclass handles the selection.
        pressed = false;
        commitResizeUndo();
        resetCursor();
        super.objectSelected(sheet, canvas, object);
    }

    /**
     * Forwards a canvas event to the Swing component, shifted by the component's view offset so
     * coordinates become local to it; the copy keeps id, time, modifiers, click count and popup
     * flag, and coordinates are truncated to int.
     */
    protected void dispatchEvent(MouseEvent event) {
        if (object.getOwner() == null)
            ;// object may not be attached
        else if (event.isConsumed())
            ;
        else {
            Point point = event.getPoint();
            BaseTextComponent component = getComponentObject();
            JComponent swingComp = component.getComponent();
            Point2D offset = getOffset(component);
            swingComp.dispatchEvent(new MouseEvent(swingComp,
                    event.getID(),
                    event.getWhen(),
                    event.getModifiers(),
                    (int) (point.getX() - offset.getX()),
                    (int) (point.getY() - offset.getY()),
                    event.getClickCount(),
                    event.isPopupTrigger()));
        }
    }

    /**
     * Converts the component's model origin to view coordinates through its owner's space, so the
     * owner must be set.
     */
    protected Point2D getOffset(BaseTextComponent component) {
        Vector2D origin = component.getOrigin();
        Space space = component.getOwner().getSpace();
        return space.vectorToPoint(origin);
    }

    protected BaseTextComponent getComponentObject() {
        return (BaseTextComponent) object;
    }

    /**
     * Commits only while a resize is in progress, as one undo step described by the localized
     * undo.resize.single message; the flag is cleared even when there is no transaction.
     */
    protected void commitResizeUndo() {
        if (resizing) {
            if (this.transaction != null) {
                this.transaction.commitWithDescription(SketchpadResources.formatMessage("undo.resize.single", this.object));
            }
            resizing = false;
        }
    }

    /**
     * Must run before anything that uses activeCanvas, such as resetCursor or resizeComponent; the
     * null checks only fire when assertions are enabled.
     */
    protected void setContext(ISheet sheet, EditorView canvas) {
        assert sheet != null : "ActiveSheet can't be null";
        assert canvas != null : "ActiveCanvas can't be null";
        this.activeSheet = sheet;
        this.activeCanvas = canvas;
    }

    /**
     * Lays out the component's selection border to the Swing component's current size at its
     * current view offset on every call, so hit tests follow moves and resizes.
     */
    public SelectionBorder getComponentBorder() {
        BaseTextComponent component = getComponentObject();
        JComponent swingComp = component.getComponent();
        Point2D offset = getOffset(component);
        SelectionBorder border = component.getComponentBorder();
        border.layout(new ComponentSizeAdapter(swingComp), offset);
        return border;
    }

    protected String getDefaultCursor() {
        return defaultCursorName;
    }

    /**
     * The two text tools in this package override this to show a text cursor instead.
     */
    protected void resetCursor() {
        activeCanvas.setCursor(getDefaultCursor());
    }

    protected void setDefaultCursorName(String defaultCursor) {
        this.defaultCursorName = defaultCursor;
    }

    //
    // Cursor support.
    //

    public static Cursor getResizeCursor(int direction) {
        // Direction codes combine edge bits, so 18 is north plus east and 12 is south plus west; 1
        // is the move area and any other value throws.
        switch (direction) {
            case 2:
                return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            case 18:
                return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            case 16:
                return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            case 24:
                return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            case 8:
                return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            case 12:
                return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
            case 4:
                return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
            case 6:
                return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            case 1:
                return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
            default:
                throw new IllegalArgumentException("Direction " + direction + " is unrecognized");
        }
    }

    public int getProximityClass() {
        return 2;
    }

}
