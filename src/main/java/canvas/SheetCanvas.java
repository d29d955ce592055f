/*
 * Connects a sheet model to a Swing CanvasPane: it paints the sheet and passes invalidations to a
 * repaint strategy chosen at construction, either DirtyRegionPainter or RepaintController.
 * Forwarder objects created in the constructor subscribe to the sheet's selection, root-frame and
 * settings events. Rollover, highlight and selection-rectangle state kept here feeds what paint
 * draws, and changes to it mark the affected objects or areas dirty. Traced objects build up in an
 * offscreen image that is drawn beneath the frame on each paint. attach must come before the
 * cursor, overlay, tooltip and scrolling calls that use the pane, and detach unhooks the viewport
 * and strategy and hands the pane back.
 */
package canvas;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.FrameRenderer;
import app.paint.RenderUtils;
import app.settings.ApplicationSettings;
import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.ISheetSettings;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.CanvasPane;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditorView;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.Space;

public final class SheetCanvas  implements EditorView {
    private static final Log log = LogFactory.getLog(SheetCanvas.class);

    /**
     * Pane being painted into. Null until attach and after detach.
     */
    CanvasPane canvasPanel;
    /**
     * Transparent holder for overlay controls, added to the pane's palette layer on demand. It has
     * a null layout, so each control keeps the bounds it was given.
     */
    private final JPanel overlayPanel = new JPanel(null);
    final ISheet sheet;
    final Space viewSpace;
    private boolean showHighlighted;
    /**
     * Objects currently in the rollover state. Every addition or removal marks the object dirty.
     */
    final transient Set/*<ICanvasObject>*/ rolloverObjects;
    /**
     * Highlighted objects. They affect painting only while showHighlighted is set, so changes mark
     * objects dirty only then.
     */
    final transient Set/*<ICanvasObject>*/ highlightedObjects;
    /**
     * Rubber-band rectangle in pane pixels, or null when none is shown.
     */
    private transient Rectangle selectionRect;
    private final ApplicationSettings applicationSettings;
    private final RepaintTarget repaintStrategy;
    private final IDetailedSelectionListener selectionListener;
    private final SheetChangeForwarder frameListener;

    /**
     * Offscreen ARGB image that traced objects are painted into. Created lazily and dropped on a
     * scale change.
     */
    private Image traceImage;

    private final ChangeListener viewportListener;

    public static final java.util.Comparator ORDER_COMPARATOR = new ZOrderComparator();

    private final ChangeListener settingsListener;
    private transient int paintGeneration;

    /**
     * Registers the forwarders on the sheet's selection, on the root frame for frame, space and
     * state-change events, and on the settings. dirtyRegions selects DirtyRegionPainter as the
     * repaint strategy; otherwise RepaintController is used.
     */
    public SheetCanvas(ISheet sheet, Space viewSpace, ApplicationSettings applicationSettings, boolean dirtyRegions) {
        this.overlayPanel.setOpaque(false);
        this.showHighlighted = false;
        this.rolloverObjects = new HashSet();
        this.highlightedObjects = new HashSet(30);
        this.selectionRect = null;
        this.selectionListener = new SelectionForwarder(this);
        this.frameListener = new SheetChangeForwarder(this);
        this.viewportListener = new ViewportListener(this);
        this.settingsListener = new RedrawListener(this);
        this.paintGeneration = 0;

        this.viewSpace = viewSpace;
        this.applicationSettings = applicationSettings;
        this.sheet = sheet;
        this.sheet.getSelection().addSelectionListener(this.selectionListener);
        final IFrameObject rootFrame = this.sheet.getRootFrame();
        rootFrame.addFrameListener(this.frameListener);
        rootFrame.addSpaceListener(this.frameListener);
        rootFrame.addStateChangeListener(this.frameListener);
        sheet.getSettings().addChangeListener(settingsListener);
        if (dirtyRegions) {
            repaintStrategy = new DirtyRegionPainter(sheet, this);
        } else {
            repaintStrategy = new RepaintController(sheet, this);
        }
    }

    /**
     * Order matters here. The field is set before setCursor, which warns and does nothing without
     * a pane. The viewport is scrolled to the sheet's stored corner before the listener is added,
     * so restoring the scroll does not write the corner straight back. The strategy is attached
     * last, which for DirtyRegionPainter queues a full repaint.
     */
    public void attach(CanvasPane canvasPanel) {
        canvasPanel.setViewCanvas(this);
        this.canvasPanel = canvasPanel;
        setCursor("DEFAULT_CURSOR");
        final JViewport viewport = getViewport();
        if (viewport != null) {
            Vector2D viewTopLeftCorner = sheet.getViewTopLeftCorner();
            scrollTo(this.viewSpace.vectorToPoint(viewTopLeftCorner));
            viewport.addChangeListener(this.viewportListener);
        }
        repaintStrategy.attach(canvasPanel);
    }

    /**
     * Reverses attach. The viewport listener is removed while the pane is still known, since
     * getViewport needs it. Then the strategy is detached and the overlay panel removed. Returns
     * the pane that was attached, or null. Calling this during a DirtyRegionPainter repaint
     * throws.
     */
    public CanvasPane detach() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            viewport.removeChangeListener(viewportListener);
        }
        final CanvasPane canvasPanel1 = canvasPanel;
        canvasPanel = null;
        repaintStrategy.detach();
        detachOverlay();
        return canvasPanel1;
    }


    /**
     * Paints in layers: the clip filled with the background, the sheet's background and trace
     * images, this canvas's trace image, the root frame, then the selection rectangle. Traced
     * objects are drawn into the offscreen image after it has been copied to the screen, so new
     * trace marks appear from the next paint on. The final clearRepaintPending lets
     * DirtyRegionPainter record bounds when it started this paint.
     */
    public synchronized void paint(Graphics graphics) {
        log.debug("paint start");
        final Rectangle2D frame = viewSpace.getFrame();
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle2D viewRect = viewSpace.toViewRect(frame);
        ISheetSettings settings = sheet.getSettings();
        boolean showHidden = settings.isShowHidden();
        Color backgroundColor = settings.getBackgroundColor();
        applyRenderingHints(g2);

        // getClipBounds returns null when no clip is set. In that case the view rectangle of the
        // space's frame is used and set as the clip, so later drawing stays inside it.
        Rectangle2D clipBounds = g2.getClipBounds();
        if (clipBounds == null) {
            clipBounds = viewRect;
            g2.setClip(clipBounds);
        }


        g2.setBackground(backgroundColor);
        g2.setColor(backgroundColor);
        g2.fill(clipBounds);

        // paint images
        paintImages(settings, g2);
        if (this.traceImage != null) {
            g2.drawImage(this.traceImage, 0, 0, null);
        }

        // create color scheme

        final ObjectColors colors = new ObjectColors(clipBounds, this.applicationSettings, settings);


        // paint frame
        final Set rollovers = this.rolloverObjects;
        final Set highlighted = this.highlightedObjects;
        paintFrame(g2, sheet, showHidden, colors, rollovers, highlighted);

        
        // paint traced objects into the trace image
        Collection traced = sheet.getTracer().all();
        if (!traced.isEmpty()) {
            if (this.traceImage == null) {
                this.traceImage = createTraceImage();
            }
            // The image graphics get the same clip, so only the repainted area is traced. They are
            // disposed in finally even if a renderer throws.
            final Graphics2D imageGraphics2D = (Graphics2D) this.traceImage.getGraphics();
            imageGraphics2D.setClip(clipBounds);
            try {
                applyRenderingHints(imageGraphics2D);

                colors.setTracing(true);


                for (Iterator iterator = traced.iterator(); iterator.hasNext();) {
                    ICanvasObject object = (ICanvasObject) iterator.next();
                    // Only valid objects that are visible under the show-hidden setting are
                    // traced. Objects shown only because hidden objects are displayed get the
                    // hidden flag.
                    if (object.isValid() && object.getVisibility().isActuallyVisible(showHidden)) {
                        colors.setHidden(!object.getVisibility().isVisible());
                        IFrameObject owner = (IFrameObject) object.getOwner();
                        ((FrameRenderer) owner.getFactory().getStyleFactory(owner)).paintChild(sheet, owner, object, imageGraphics2D, colors, this);
                    }
                }
            } finally {
                imageGraphics2D.dispose();
            }
        }
        // A translucent fill and then a solid outline, both with 4-pixel corner arcs. Coordinates
        // are truncated to int.
        if (null != this.selectionRect) {
            g2.setColor(RenderUtils.HIGHLIGHT_FAINT_COLOR);
            g2.fillRoundRect((int) this.selectionRect.getX(), (int) this.selectionRect.getY(), (int) this.selectionRect.getWidth(), (int) this.selectionRect.getHeight(), 4, 4);
            g2.setStroke(RenderUtils.NORMAL_STROKE);
            g2.setColor(RenderUtils.HIGHLIGHT_STRONG_COLOR);
            g2.drawRoundRect((int) this.selectionRect.getX(), (int) this.selectionRect.getY(), (int) this.selectionRect.getWidth(), (int) this.selectionRect.getHeight(), 4, 4);
        }
        repaintStrategy.clearRepaintPending();
        log.debug("paint end");
    }

    /**
     * Sets the selection, rollover and highlight flags for the root frame, then hands painting to
     * the root's style factory. Highlighting applies only while showHighlighted is set.
     */
    private void paintFrame(Graphics2D g2, ISheet sheet, boolean showHidden, ObjectColors colors, Set rollovers, Set highlights) {
        IFrameObject rootFrame = sheet.getRootFrame();
        colors.setSelected(sheet.getSelection().contains(rootFrame));
        colors.setRollover(isRollover(rootFrame));
        colors.setHighlighted(showHighlighted && isHighlighted(rootFrame));
        (rootFrame.getFactory().getStyleFactory(rootFrame)).paintObject(sheet, rootFrame, g2, colors, this);
    }

    private boolean isHighlighted(IFrameObject object) {
        return highlightedObjects.contains(object);
    }

    /**
     * Both sheet images are drawn at the pane origin with the pane as image observer. The
     * background goes first, so the trace image lies over it.
     */
    private void paintImages(ISheetSettings settings, Graphics2D g2) {
        if (settings.getBackgroundImage() != null) {
            g2.drawImage(settings.getBackgroundImage(), 0, 0, this.canvasPanel);
        }

        if (settings.getTraceImage() != null) {
            g2.drawImage(settings.getTraceImage(), 0, 0, this.canvasPanel);
        }
    }

    /**
     * Quality-oriented hints, applied to both the screen graphics and the trace image graphics so
     * traced strokes match on-screen rendering.
     */
    private void applyRenderingHints(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * A null lookup result makes the overload below throw.
     */
    public void setCursor(String cursorName) {
        setCursor(SketchpadResources.getCursorByName(cursorName));
    }

    /**
     * Needs an attached pane.
     */
    public Cursor getCursor() {
        return canvasPanel.getCursor();
    }

    /**
     * Rejects null, and warns and does nothing while detached. The pane is only touched when the
     * cursor instance differs.
     */
    public void setCursor(Cursor cursor) {
        if (cursor == null) {
            throw new IllegalArgumentException("Cursor can't be null");
        }
        if (this.canvasPanel == null) {
            log.warn("Canvas is not attached to panel");
        } else {
            if (this.canvasPanel.getCursor() != cursor) {
                this.canvasPanel.setCursor(cursor);
            }
        }
    }

    private boolean isRollover(ICanvasObject object) {
        return rolloverObjects.contains(object);
    }

    public Collection getRollovered() {
        return Collections.unmodifiableCollection(this.rolloverObjects);
    }


    /**
     * Does nothing when the object is already the only rollover object. Otherwise every previous
     * rollover object is marked dirty and dropped before the new one is added. For example, with
     * {A,B} and A given, the size of 2 fails the check, so A and B are both marked and A is added
     * back. The repeat mark is ignored by DirtyRegionPainter's duplicate check.
     */
    public void setRolloverObject(ICanvasObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        if ((this.rolloverObjects.size() != 1) || !this.rolloverObjects.contains(object)) {
            clearRollover();
            this.rolloverObjects.add(object);
            markObjectDirty(object);
        }
    }

    /**
     * Marks each object before clearing, so their old appearance gets repainted.
     */
    public void clearRollover() {
        if (!this.rolloverObjects.isEmpty()) {
            for (Iterator iterator = this.rolloverObjects.iterator(); iterator.hasNext();) {
                ICanvasObject object = (ICanvasObject) iterator.next();
                markObjectDirty(object);
            }
            this.rolloverObjects.clear();
        }
    }

    /**
     * Adds to the rollover set without clearing existing entries, unlike setRolloverObject.
     */
    public void selectObject(ICanvasObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        if (!rolloverObjects.contains(object)) {
            rolloverObjects.add(object);
            markObjectDirty(object);
        }
    }

    /**
     * Adds to the highlighted set. add returns false for an object already present, so nothing is
     * marked then.
     */
    public void deselectObject(ICanvasObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        if (this.highlightedObjects.add(object)) {
            if (showHighlighted) {
                markObjectDirty(object);
            }
        }
    }

    /**
     * Removes from the highlighted set. Marks dirty only if the object was present and
     * highlighting is shown.
     */
    public void highlightObject(ICanvasObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Object can't be null");
        }
        if (this.highlightedObjects.remove(object)) {
            if (showHighlighted) {
                markObjectDirty(object);
            }
        }

    }

    /**
     * Empties the highlighted set. Members are marked dirty first, but only when highlighting is
     * shown.
     */
    public void clearSelection() {
        if (!this.highlightedObjects.isEmpty()) {
            if (this.showHighlighted) {
                for (Iterator iterator = this.highlightedObjects.iterator(); iterator.hasNext();) {
                    ICanvasObject object = (ICanvasObject) iterator.next();
                    markObjectDirty(object);
                }
            }
            this.highlightedObjects.clear();
        }
    }

    /**
     * Flips whether highlighting is shown. Every highlighted object changes appearance, so all are
     * marked dirty. Passing the current value does nothing.
     */
    public void setDragging(boolean dragging) {
        if (this.showHighlighted != dragging) {
            this.showHighlighted = dragging;
            for (Iterator iterator = this.highlightedObjects.iterator(); iterator.hasNext();) {
                ICanvasObject object = (ICanvasObject) iterator.next();
                markObjectDirty(object);
            }
        }
    }

    public boolean isShowHighlighted() {
        return this.showHighlighted;
    }

    public Collection getHighlighted() {
        return Collections.unmodifiableCollection(this.highlightedObjects);
    }

    /**
     * Transparent ARGB image the size of the pane at creation time. Needs an attached pane with
     * non-zero width and height, or BufferedImage throws.
     */
    private Image createTraceImage() {
        return new BufferedImage(this.canvasPanel.getWidth(), this.canvasPanel.getHeight(), BufferedImage.TYPE_INT_ARGB);
    }

    /**
     * Drops the trace image, or replaces it with a blank one while the tracer still holds objects,
     * then requests a full repaint.
     */
    public void clearHighlight() {
        if (sheet.getTracer().all().isEmpty()) {
            traceImage = null;
        } else {
            traceImage = createTraceImage();
        }
        refresh();
    }

    /**
     * Copies the trace image into the sheet settings as a BufferedImage, where paintImages draws
     * it, then repaints. Does nothing when there is no trace image.
     */
    public void updateSelection() {
        if (traceImage != null) {
            sheet.getSettings().setTraceImage(Utils.toBufferedImage(traceImage));
            refresh();
        }
    }

    public boolean isTraceExist() {
        return traceImage != null;
    }

    /**
     * Empty text is ignored. text must be non-null and the pane attached.
     */
    public void showTooltip(Point point, String text) {
        if (text.length() > 0) {
            this.canvasPanel.showTooltip(text, point);
        }
    }

    public void finishEditing() {
        this.canvasPanel.clearTooltip();
    }

    /**
     * Requests a full-canvas repaint through the strategy.
     */
    public void refresh() {
        this.repaintStrategy.requestRepaint();
    }

    public void markObjectDirty(ICanvasObject obj) {
        this.repaintStrategy.onObjectChanged(obj);
    }

    /**
     * Invalidates a rectangle in pane pixels through the strategy.
     */
    private void invalidateRegion(Rectangle2D rect) {
        this.repaintStrategy.onBoundsChanged(rect);

    }

    public Space getSpace() {
        return this.viewSpace;
    }

    /**
     * Space of the object's owner frame.
     */
    public Space spaceOf(ICanvasObject object) {
        return object.getOwner().getSpace();
    }

    /**
     * Space of the frame that the root frame reports at that point.
     */
    public Space spaceAt(Point point) {
        return getFrame(point).getSpace();
    }

    public IFrame getFrame(Point point) {
        return this.sheet.getRootFrame().getFrame(point);
    }

    public double getScale() {
        return this.viewSpace.getScale();
    }

    /**
     * The trace image holds pixels drawn at the old scale, so it is dropped before the new scale
     * is applied. The pane is then revalidated and fully repainted.
     */
    public void setScale(double scale) {
        this.traceImage = null;
        this.viewSpace.setScale(scale);
        this.canvasPanel.revalidate();
        refresh();
    }


    /**
     * Treats the point as an offset and shifts the current view rectangle by it. For example, view
     * (100,50,400,300) and point (10,-20) request (110,30,400,300). Does nothing without a
     * viewport.
     */
    public void setMouseLocation(Point point) {
        JViewport viewport = getViewport();
        if (viewport != null) {
            Rectangle viewRect = viewport.getViewRect();
            viewRect.translate(point.x, point.y);
            this.canvasPanel.scrollRectToVisible(viewRect);
        }
    }

    /**
     * Shifts the view so its centre lands on the point, truncating the shift to int. For example,
     * view (0,0,200,100) is centred at (100,50), so point (300,80) gives a shift of (200,30) and
     * the view (200,30,200,100).
     */
    public void centerOn(Point2D point) {
        JViewport viewport = getViewport();
        if (viewport != null) {
            Rectangle viewRect = viewport.getViewRect();
            viewRect.translate((int) (point.getX() - viewRect.getCenterX()), (int) (point.getY() - viewRect.getCenterY()));
            this.canvasPanel.scrollRectToVisible(viewRect);
        }
    }

    /**
     * Moves the view's top-left corner to the point and keeps its size.
     */
    public void scrollTo(Point2D point) {
        JViewport viewport = getViewport();
        if (viewport != null) {
            Rectangle viewRect = viewport.getViewRect();
            viewRect.setFrame(point.getX(), point.getY(), viewRect.getWidth(), viewRect.getHeight());
            this.canvasPanel.scrollRectToVisible(viewRect);
        }
    }

    /**
     * Centre of the view rectangle in pane pixels. Null without a viewport, as getVisibleRectangle
     * is.
     */
    public Point2D getViewportCenter() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            final Rectangle viewRect = viewport.getViewRect();
            return new Point2D.Double(viewRect.getCenterX(), viewRect.getCenterY());
        }
        return null;
    }

    public Rectangle2D getVisibleRectangle() {
        final JViewport viewport = getViewport();
        if (viewport != null) {
            return viewport.getViewRect();
        }
        return null;
    }


    /**
     * Scrolls a directly movable object's bounds into view with the smallest shift on each axis.
     * The min-side checks run after the max-side ones and overwrite them, so an object larger than
     * the view is aligned to its left or top edge. For example, with view x 0..100, an object at x
     * 80..130 gives x = -30 and moves the view to 30..130. An object at -10..150 ends with x = 10
     * and the view at -10..90.
     */
    public void editObject(ICanvasObject editnable) {
        final JViewport viewport = getViewport();
        if (null != viewport) {
            if (editnable.isDirectlyMovable()) {
                final Rectangle2D bounds = editnable.getFactory().getStyleFactory(editnable).getBounds(editnable, sheet, this);
                final Rectangle viewRect = viewport.getViewRect();
                int x = 0;
                int y = 0;
                final int oMaxX = (int) (bounds.getX() + bounds.getWidth());
                final int vMaxX = (int) (viewRect.getX() + viewRect.getWidth());
                if (oMaxX>vMaxX) {
                    x = vMaxX - oMaxX;
                }
                final int oMinX = (int) (bounds.getX());
                final int vMinX = (int) viewRect.getX();
                if (oMinX<vMinX) {
                    x = vMinX - oMinX;
                }
                final int oMaxY = (int) (bounds.getY() + bounds.getHeight());
                final int vMaxY = (int) (viewRect.getY()+ viewRect.getHeight());
                if (oMaxY>vMaxY) {
                    y = vMaxY - oMaxY;
                }
                final int oMinY = (int) bounds.getY();
                final int vMinY = (int) viewRect.getY();
                if (oMinY < vMinY) {
                    y = vMinY - oMinY;
                }
                // Negated because x and y measure how far the object would move relative to the
                // view.
                viewRect.translate(-x, -y);
                this.canvasPanel.scrollRectToVisible(viewRect);
            }
        }
    }

    /**
     * Invalidates the old and new rectangles, each inflated by 2 pixels so the outline stroke is
     * covered. An equal rectangle changes nothing.
     */
    public void setSelectionRect(Rectangle rect) {
        if ((this.selectionRect == null) || !this.selectionRect.equals(rect)) {
            if (this.selectionRect != null) {
                invalidateRegion(GeometryUtils.inflated(selectionRect, 2.0));
            }
            invalidateRegion(GeometryUtils.inflated(rect, 2.0));
            this.selectionRect = rect;
        }
    }

    /**
     * Removes the selection rectangle and invalidates the area it covered.
     */
    public void resetTools() {
        if (null != this.selectionRect) {
            invalidateRegion(GeometryUtils.inflated(selectionRect, 2.0));
            this.selectionRect = null;
        }
    }

    public JComponent getComponent() {
        return canvasPanel;
    }

    /**
     * Nearest enclosing JViewport of the pane, or null when there is none.
     */
    final JViewport getViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, this.canvasPanel);
    }


    /**
     * Adds a control to the overlay panel, first placing the panel in the pane if needed. The pane
     * must be attached.
     */
    public void addOverlay(JComponent overlay) {
        ensureOverlayAttached();
        overlayPanel.add(overlay);
    }

    /**
     * The panel is added only when the palette layer is empty, and it is sized to the pane as it
     * is at that moment.
     */
    private void ensureOverlayAttached() {
        final JLayeredPane panel = this.canvasPanel;
        if (panel.getComponentCountInLayer(JLayeredPane.PALETTE_LAYER) == 0) {
            panel.add(overlayPanel, JLayeredPane.PALETTE_LAYER, 0);
            overlayPanel.setSize(panel.getSize());
            overlayPanel.setLocation(0, 0);
        }
    }

    /**
     * Takes the overlay panel out of whatever holds it; its controls stay inside it.
     */
    private void detachOverlay() {
        final Container parent = overlayPanel.getParent();
        if (parent != null) {
            parent.remove(overlayPanel);
        }
    }

    /**
     * A control with no parent counts as already removed. Removing the last control also takes the
     * overlay panel out of the pane. The pane is then repainted through Swing directly, not
     * through the repaint strategy.
     */
    public void removeOverlay(JComponent control) {
        if (control.getParent() == null) {
            log.debug("control already removed");
            return;
        }
        final JLayeredPane panel = this.canvasPanel;
        overlayPanel.remove(control);
        if (overlayPanel.getComponentCount() == 0) {
            panel.remove(overlayPanel);
        }
        canvasPanel.repaint();
    }

    @Override
    public String toString() {
        return "canvas [" + sheet + "]";
    }
}
