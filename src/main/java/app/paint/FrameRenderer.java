/*
 * Paints a frame object on a canvas: an optional decoration border, an optional background fill, a
 * coordinate grid with axes and tick labels, the frame's child objects, and finally an optional
 * outline. Child painting and grid drawing run inside a clip derived from the frame's view
 * rectangle, and the caller's clip is restored afterwards. Children are painted in successive
 * passes (plain, selected, rollovered, highlighted) that reuse one mutable ObjectColors whose
 * state flags are reset before each pass. The grid is drawn by drawGrid, which calls the vertical
 * and horizontal helpers twice each, secondary grid first and main grid second, then draws the
 * axes on top.
 */
package app.paint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.ISheet;
import sketchpad.gui.components.ShadowBorder;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.LineType;
import rus.sketchpad.view.ObjectColors;
import rus.sketchpad.view.ObjectRenderer;
import rus.sketchpad.view.Space;
import rus.sketchpad.view.styles.FrameStyle;

public class FrameRenderer implements ObjectRenderer {
    /**
     * Shared by every instance; used only to record exceptions thrown by child renderers so that
     * one failing child does not stop the rest of the frame from painting.
     */
    private static final Log log = LogFactory.getLog(FrameRenderer.class);

    /**
     * Raw comparator used to order the selected children before they are repainted, so selected
     * objects overlap each other in a stable order.
     */
    public static final Comparator zOrder = new ZOrderProximityComparator();

    /**
     * The object must be an IFrameObject whose style is a FrameStyle, or the casts fail. Work
     * outside the try block (decoration border and outline) is not clipped; everything inside it
     * is.
     */
    public void paintObject(ISheet drawing, ICanvasObject object, Graphics2D gc, ObjectColors colors, CanvasView view) {
        IFrameObject frame = (IFrameObject) object;
        FrameStyle style = (FrameStyle) frame.getStyle();
        Space space = frame.getSpace();

        boolean showHidden = drawing.getSettings().isShowHidden();

        // The frame rectangle in model coordinates mapped to view pixels; it is reused for the
        // clip, the background fill, the child clip rectangle and the outline.
        Rectangle2D bounds = space.toViewRect(space.getFrame());

        // A null decoration colour means no decoration border is painted at all.
        Color decorationColor = colors.getComponentDecorationColor();
        if (decorationColor != null) {
            frame.getBorder().paint(gc, decorationColor);
        }

        Color machineColor = style.getAxisColor();
        Color productUnitColor = style.getMainGridColor();

        // Saved so the finally block can put the caller's clip back even if painting a child
        // throws.
        Shape oldClip = gc.getClip();
        try {

            if (style.isClipBounds()) {
                // Coordinates are rounded to whole pixels so the clip edge lands on pixel
                // boundaries, e.g. a view x of 10.6 becomes 11.
                Rectangle2D.Double clip = new Rectangle2D.Double(Math.round(bounds.getX()), Math.round(bounds.getY()), Math.round(bounds.getWidth()),
                        Math.round(bounds.getHeight()));
                // The new clip is the intersection with the current one, so a frame never paints
                // outside the area the caller already allowed. The cast requires the current clip
                // to be a non-null Rectangle2D.
                Rectangle2D.intersect(clip, (Rectangle2D) oldClip, clip);
                gc.setClip(clip);
            }

            if (style.isOpaqueBackground()) {
                gc.setColor(style.getBackgroundColor());
                gc.fill(bounds);
            }

            // The grid goes down before any child so children are painted over it.
            drawGrid(gc, space, style);

            {
                // Children receive their own colour state limited to the frame's bounds; the state
                // flags are cleared so the first pass paints every child in its plain form.
                ObjectColors childColors = colors.withClipRect(bounds);
                childColors.setHidden(false);
                childColors.setRollover(false);
                childColors.setHighlighted(false);
                childColors.setSelected(false);
                childColors.setTracing(false);
                // The inverted showHidden setting is passed so hidden children are treated
                // according to the sheet's show-hidden option.
                RenderUtils.paintObjects(gc, frame.getObjects(), !showHidden, drawing, view, childColors);

                // selected children are painted again on top, in z-order
                childColors.setSelected(true);
                // The flags are set explicitly before each pass because childColors is one shared
                // object mutated by each previous pass.
                childColors.setHidden(false);
                childColors.setRollover(false);
                // Copied into a new list so sorting does not reorder the sheet's own selection.
                List selectedChildren = new ArrayList(drawing.getSelection().list());
                Collections.sort(selectedChildren, zOrder);
                for (Object o : selectedChildren) {
                    ICanvasObject child = (ICanvasObject) o;
                    // The selection covers the whole sheet, so only this frame's own valid,
                    // actually visible children are repainted here.
                    if (child.getOwner() == frame && child.isValid() && child.getVisibility().isActuallyVisible(showHidden)) {
                        try {
                            ObjectRenderer renderer = child.getFactory().getStyleFactory(child);
                            renderer.paintObject(drawing, child, gc, childColors, view);
                        } catch (Throwable e) {
                            log.error("Error in render object " + child, e);
                        }
                    }
                }

                childColors.setSelected(false);
                childColors.setHidden(false);
                childColors.setRollover(true);
                // A HashSet copy is used so removing the already painted selected objects does not
                // change the view's rollover collection; a child that is both selected and
                // rollovered is drawn only once, in selected form.
                Collection rolloverChildren = new HashSet(view.getRollovered());
                rolloverChildren.removeAll(selectedChildren);
                for (Object o : rolloverChildren) {
                    ICanvasObject child = (ICanvasObject) o;
                    if (child.getOwner() == frame && child.isValid() && child.getVisibility().isActuallyVisible(showHidden)) {
                        try {
                            ObjectRenderer renderer = child.getFactory().getStyleFactory(child);
                            renderer.paintObject(drawing, child, gc, childColors, view);
                        } catch (Throwable e) {
                            log.error("Error in render object " + child, e);
                        }
                    }
                }

                // This last pass skips the visibility check, so a highlighted child of this frame
                // is painted even when hidden, as long as it is valid.
                Collection highlighted = view.getHighlighted();
                if (view.isShowHighlighted()) {
                    childColors.setSelected(false);
                    childColors.setHidden(false);
                    childColors.setRollover(false);
                    childColors.setHighlighted(true);
                    for (Object o : highlighted) {
                        ICanvasObject child = (ICanvasObject) o;
                        if (child.getOwner() == frame && child.isValid()) {
                            try {
                                ObjectRenderer renderer = child.getFactory().getStyleFactory(child);
                                renderer.paintObject(drawing, child, gc, childColors, view);
                            } catch (Throwable e) {
                                log.error("Error in render object " + child, e);
                            }
                        }
                    }
                }
            }
        } finally {
            // Restoring the clip here means the outline below, and anything painted after this
            // frame, is not limited to the frame's rectangle.
            gc.setClip(oldClip);
        }

        // The outline is drawn after the clip is restored so its stroke is not cut in half at the
        // frame edge.
        if (style.isDrawBounds()) {
            Color lineColor = style.getColor();
            // The style's outline colour is adjusted by the frame's own colour state, e.g.
            // selected or rollover.
            Color userLineColor = colors.getStateColor(lineColor);
            if (!colors.isHighlighted()) {
                gc.setColor(userLineColor);
                RenderUtils.applyLineStroke(style.getBoundsType(), gc);
                gc.draw(bounds);
            } else {
                // When the frame itself is highlighted, a ShadowBorder of size 3 replaces the
                // plain outline; its width and height are enlarged by 3 pixels, and null is passed
                // as the component.
                ShadowBorder paintMode = new ShadowBorder(3, Color.GRAY, userLineColor);
                paintMode.paintBorder(null, gc, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth() + 3, (int) bounds.getHeight() + 3);
            }
        }
    }

    /**
     * Paints one child of the frame with the caller's colours under the same rounded, intersected
     * clip as paintObject; exceptions from the clip setup or the renderer are logged, and the
     * original clip is restored in every case.
     */
    public void paintChild(ISheet drawing, IFrameObject frame, ICanvasObject child, Graphics2D gc, ObjectColors colors, CanvasView view) {
        FrameStyle style = (FrameStyle) frame.getStyle();
        Space space = frame.getSpace();
        Rectangle2D bounds = space.toViewRect(space.getFrame());

        Shape oldClip = gc.getClip();
        try {
            if (style.isClipBounds()) {
                Rectangle2D.Double clip = new Rectangle2D.Double(Math.round(bounds.getX()), Math.round(bounds.getY()), Math.round(bounds.getWidth()),
                        Math.round(bounds.getHeight()));
                Rectangle2D.intersect(clip, (Rectangle2D) oldClip, clip);
                gc.setClip(clip);
            }

            ObjectRenderer renderer = child.getFactory().getStyleFactory(child);
            renderer.paintObject(drawing, child, gc, colors, view);
        } catch (Throwable e) {
            log.error("Error in render object " + child, e);
        } finally {
            gc.setClip(oldClip);
        }
    }

    /**
     * The box comes from the border's full shape, not from the space rectangle, so it covers what
     * the border paints outside the frame; that box is passed to GeometryUtils.inflateInPlace with
     * an amount of 1.
     */
    public Rectangle2D getBounds(ICanvasObject frame, ISheet drawing, CanvasView view) {
        Rectangle2D borderBounds = ((IFrameObject) frame).getBorder().getFullBorder().getBounds2D();

        Rectangle2D bounds = GeometryUtils.inflateInPlace(borderBounds, 1);
        return bounds;
    }

    /**
     * Static so it can be called without a renderer instance; it sets colour, stroke and font on
     * the graphics context and leaves them changed.
     */
    public static void drawGrid(Graphics2D graphics2D, Space space, FrameStyle style) {
        boolean axis = style.isDrawAxis();
        boolean mainGrid = style.isDrawMainGrid();
        boolean secondaryGrid = style.isDrawSecondaryGrid();
        boolean border = style.isDrawBounds();
        // Returns early only when nothing grid related is enabled. The border flag counts too,
        // because border ticks are drawn by the grid helpers.
        if (!axis && !mainGrid && !secondaryGrid && !border) {
            return;
        }
        boolean axisTicks = style.isLabelAxisTicks();
        boolean borderTicks = style.isLabelBorderTicks();
        Font font = style.getTicksFont();
        Color fontColor = style.getTicksColor();

        Rectangle2D coordsFrameRect = space.getFrame();
        Rectangle2D viewFrameRect = space.toViewRect(coordsFrameRect);

        Color axisColor = style.getAxisColor();
        LineType axisStyle = style.getAxisStyle();

        Color mainGridColor = style.getMainGridColor();
        double mainGridStep = style.getMainGridStep();

        Color secondaryGridColor = style.getSecondaryGridColor();
        double secondaryGridStep = style.getSecondaryGridStep();

        // Secondary pass: hairline stroke, 3-pixel ticks and no numbers. Ticks appear only when
        // both the secondary tick option and the matching axis or border option are on.
        drawVerticalGrid(graphics2D, space, coordsFrameRect, viewFrameRect, secondaryGrid, secondaryGridStep, secondaryGridColor, RenderUtils.HAIRLINE_STROKE, font,
                fontColor, style.isDrawSecondaryAxisTicks() && axis, style.isDrawSecondaryBorderTicks() && border, false, false, 3);
        drawHorizontalGrid(graphics2D, space, coordsFrameRect, viewFrameRect, secondaryGrid, secondaryGridStep, secondaryGridColor, RenderUtils.HAIRLINE_STROKE, font,
                fontColor, style.isDrawSecondaryAxisTicks() && axis, style.isDrawSecondaryBorderTicks() && border, false, false, 3);

        // Main pass runs second so its lines sit above the secondary lines. It uses the normal
        // stroke, 6-pixel ticks and numbers chosen by the style's label options.
        drawVerticalGrid(graphics2D, space, coordsFrameRect, viewFrameRect, mainGrid, mainGridStep, mainGridColor, RenderUtils.NORMAL_STROKE, font,
                fontColor, style.isDrawAxisTicks() && axis, style.isDrawBorderTicks() && border, axisTicks, borderTicks, 6);
        drawHorizontalGrid(graphics2D, space, coordsFrameRect, viewFrameRect, mainGrid, mainGridStep, mainGridColor, RenderUtils.NORMAL_STROKE, font,
                fontColor, style.isDrawAxisTicks() && axis, style.isDrawBorderTicks() && border, axisTicks, borderTicks, 6);

        // The axes are drawn last, across the full frame at x = 0 and y = 0, so they are never
        // covered by grid lines.
        Line2D.Double line = new Line2D.Double(0, 0, 0, 0);
        if (axis) {
            graphics2D.setColor(axisColor);
            RenderUtils.applyLineStroke(axisStyle, graphics2D);

            line.setLine(space.coordsToPoint(0.0d, coordsFrameRect.getMinY()), space.coordsToPoint(0.0d, coordsFrameRect.getMaxY()));
            graphics2D.draw(line);

            line.setLine(space.coordsToPoint(coordsFrameRect.getMinX(), 0.0d), space.coordsToPoint(coordsFrameRect.getMaxX(), 0.0d));
            graphics2D.draw(line);
        }
    }

    /**
     * Draws vertical grid lines at multiples of gridStep in model x, with ticks and labels placed
     * at each line's view point on y = 0 and on the top and bottom view edges. The helper runs
     * even when visibleGrid is false, because ticks may still be wanted.
     */
    private static void drawVerticalGrid(Graphics2D g, Space space, Rectangle2D frameRect, Rectangle2D viewFrameRect, boolean visibleGrid,
            double gridStep, Color gridColor, Stroke gridStyle, Font font, Color fontColor, boolean axisTicks, boolean borderTicks,
            boolean axisNumbers, boolean borderNumbers, int ticksLength) {

        g.setFont(font);

        Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

        // The label format depends only on the step size, so every label in one pass uses the same
        // pattern.
        Format format = tickFormat(gridStep);

        // positive grid lines, then negative ones, then the zero line
        double из;
        // If minX is below one step, the first positive line is gridStep itself; otherwise it is
        // the first multiple above minX. Example: minX = 25, step = 10 gives floor(2.5) + 1 = 3,
        // so the loop starts at 30.
        if (gridStep > frameRect.getMinX()) {
            из = gridStep;
        } else {
            из = (Math.floor(frameRect.getMinX() / gridStep) + 1) * gridStep;
        }
        // Stops once x passes maxX; the start value is always positive, so zero is left for the
        // separate block at the end.
        for (double x = из; x <= frameRect.getMaxX(); x += gridStep) {
            if (visibleGrid) {
                g.setColor(gridColor);
                g.setStroke(gridStyle);
                line.setLine(space.coordsToPoint(x, frameRect.getMaxY()), space.coordsToPoint(x, frameRect.getMinY()));
                g.setColor(gridColor);
                g.draw(line);
            }

            // Ticks sit where this grid line crosses the model's y = 0 line, converted to view
            // pixels.
            Point2D p = space.coordsToPoint(x, 0);
            String s = format.format(x);
            if (axisTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                // The tick extends ticksLength pixels on both sides of the axis, so it is 12
                // pixels long in the main pass.
                line.setLine(p.getX(), p.getY() - ticksLength, p.getX(), p.getY() + ticksLength);
                g.draw(line);

                if (axisNumbers) {
                    // Integer division halves the tick length: 6 / 2 = 3, so with 6-pixel ticks
                    // the label anchor is 3 pixels right of the tick and 5 pixels above the axis.
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, p.getY() - ticksLength / 2 - 2, SwingConstants.NORTH_EAST);
                }
            }

            if (borderTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                // Border ticks point inward from the top and bottom view edges by ticksLength
                // pixels.
                line.setLine(p.getX(), viewFrameRect.getMinY(), p.getX(), viewFrameRect.getMinY() + ticksLength);
                g.draw(line);

                line.setLine(p.getX(), viewFrameRect.getMaxY(), p.getX(), viewFrameRect.getMaxY() - ticksLength);
                g.draw(line);

                if (borderNumbers) {
                    // The top-edge label uses alignment code 1 and the bottom-edge label uses
                    // NORTH_EAST; each is set 2 pixels further in than half the tick.
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, viewFrameRect.getMinY() + ticksLength / 2 + 2,
                            1);
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, viewFrameRect.getMaxY() - ticksLength / 2 - 2,
                            SwingConstants.NORTH_EAST);
                }
            }

        }

        double negativeStart;
        // Negative lines start at -gridStep unless maxX lies below it; then the start is the
        // largest multiple not above maxX. Example: maxX = -25, step = 10 gives floor(-2.5) = -3,
        // so the loop starts at -30.
        if (-gridStep < frameRect.getMaxX()) {
            negativeStart = -gridStep;
        } else {
            negativeStart = Math.floor(frameRect.getMaxX() / gridStep) * gridStep;
        }
        for (double x = negativeStart; x >= frameRect.getMinX(); x -= gridStep) {
            if (visibleGrid) {
                g.setColor(gridColor);
                g.setStroke(gridStyle);

                line.setLine(space.coordsToPoint(x, frameRect.getMaxY()), space.coordsToPoint(x, frameRect.getMinY()));

                g.setColor(gridColor);
                g.draw(line);
            }

            Point2D p = space.coordsToPoint(x, 0);
            String s = format.format(x);

            if (axisTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(p.getX(), p.getY() - ticksLength, p.getX(), p.getY() + ticksLength);
                g.draw(line);

                if (axisNumbers) {
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, p.getY() - ticksLength / 2 - 2, SwingConstants.NORTH_EAST);
                }
            }

            if (borderTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(p.getX(), viewFrameRect.getMinY(), p.getX(), viewFrameRect.getMinY() + ticksLength);
                g.draw(line);

                line.setLine(p.getX(), viewFrameRect.getMaxY(), p.getX(), viewFrameRect.getMaxY() - ticksLength);
                g.draw(line);

                if (borderNumbers) {
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, viewFrameRect.getMinY() + ticksLength / 2 + 2,
                            1);
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2, viewFrameRect.getMaxY() - ticksLength / 2 - 2,
                            SwingConstants.NORTH_EAST);
                }
            }
        }

        // The zero line is handled once here, so neither loop produces a duplicate line at x = 0.
        Point2D zeroPoint = space.coordsToPoint(0, 0);
        if (visibleGrid) {
            g.setColor(gridColor);
            g.setStroke(gridStyle);
            line.setLine(space.coordsToPoint(0, frameRect.getMaxY()), space.coordsToPoint(0, frameRect.getMinY()));
            g.setColor(gridColor);
            g.draw(line);
            // The axis "0" label is drawn only when the grid is visible; the literal "0" is used
            // rather than the formatter.
            if (axisTicks && axisNumbers) {
                RenderUtils.drawAlignedText(g, font, fontColor, "0", zeroPoint.getX() + ticksLength / 2, zeroPoint.getY() - ticksLength / 2 - 2,
                        SwingConstants.NORTH_EAST);
            }

        }

        // Border ticks and labels at x = 0 are independent of visibleGrid and mirror those drawn
        // in the loops.
        if (borderTicks) {
            g.setColor(fontColor);
            g.setStroke(RenderUtils.NORMAL_STROKE);

            line.setLine(zeroPoint.getX(), viewFrameRect.getMinY(), zeroPoint.getX(), viewFrameRect.getMinY() + ticksLength);
            g.draw(line);

            line.setLine(zeroPoint.getX(), viewFrameRect.getMaxY(), zeroPoint.getX(), viewFrameRect.getMaxY() - ticksLength);
            g.draw(line);

            if (borderNumbers) {
                RenderUtils.drawAlignedText(g, font, fontColor, "0", zeroPoint.getX() + ticksLength / 2, viewFrameRect.getMinY() + ticksLength / 2 + 2,
                        1);
                RenderUtils.drawAlignedText(g, font, fontColor, "0", zeroPoint.getX() + ticksLength / 2, viewFrameRect.getMaxY() - ticksLength / 2 - 2,
                        SwingConstants.NORTH_EAST);
            }
        }
    }

    /**
     * Same structure as drawVerticalGrid with the roles of x and y swapped: lines run the width of
     * the frame at multiples of gridStep in model y, and ticks sit on x = 0 and on the left and
     * right view edges.
     */
    private static void drawHorizontalGrid(Graphics2D g, Space space, Rectangle2D frameRect, Rectangle2D viewFrameRect, boolean visibleGrid,
            double gridStep, Color gridColor, Stroke gridStyle, Font font, Color fontColor, boolean axisTicks, boolean borderTicks,
            boolean axisNumbers, boolean borderNumbers, int ticksLength) {

        g.setFont(font);
        Format format = tickFormat(gridStep);

        Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

        // positive grid lines, then negative ones, then the zero line
        double из;
        // Example: minY = -5, step = 2 gives a start of 2, because 2 > -5; minY = 7, step = 2
        // gives (floor(3.5) + 1) * 2 = 8.
        if (gridStep > frameRect.getMinY()) {
            из = gridStep;
        } else {
            из = (Math.floor(frameRect.getMinY() / gridStep) + 1) * gridStep;
        }
        for (double y = из; y <= frameRect.getMaxY(); y += gridStep) {
            if (visibleGrid) {
                g.setColor(gridColor);
                g.setStroke(gridStyle);

                line.setLine(space.coordsToPoint(frameRect.getMaxX(), y), space.coordsToPoint(frameRect.getMinX(), y));

                g.setColor(gridColor);
                g.draw(line);
            }

            // Ticks sit where this grid line crosses the model's x = 0 line.
            Point2D p = space.coordsToPoint(0, y);
            String s = format.format(y);

            if (axisTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(p.getX() - ticksLength, p.getY(), p.getX() + ticksLength, p.getY());
                g.draw(line);

                if (axisNumbers) {
                    // Axis labels sit 2 pixels right of half the tick length and half a tick above
                    // the line.
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2 + 2, p.getY() - ticksLength / 2, SwingConstants.NORTH_EAST);
                }
            }

            if (borderTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(viewFrameRect.getMinX(), p.getY(), viewFrameRect.getMinX() + ticksLength, p.getY());
                g.draw(line);

                line.setLine(viewFrameRect.getMaxX(), p.getY(), viewFrameRect.getMaxX() - ticksLength, p.getY());
                g.draw(line);

                if (borderNumbers) {
                    // The left-edge label is anchored just inside the left edge with NORTH_EAST;
                    // the right-edge label mirrors it inside the right edge with alignment code
                    // 10.
                    RenderUtils.drawAlignedText(g, font, fontColor, s, viewFrameRect.getMinX() + ticksLength / 2 + 2, p.getY() - ticksLength / 2,
                            SwingConstants.NORTH_EAST);
                    RenderUtils.drawAlignedText(g, font, fontColor, s, viewFrameRect.getMaxX() - ticksLength / 2 - 2, p.getY() - ticksLength / 2,
                            10);
                }
            }
        }

        // Example: maxY = 3, step = 2 gives -2 < 3, so negative lines start at -2 and continue
        // down while y stays at or above minY.
        double negativeStart;
        if (-gridStep < frameRect.getMaxY()) {
            negativeStart = -gridStep;
        } else {
            negativeStart = Math.floor(frameRect.getMaxY() / gridStep) * gridStep;
        }
        for (double y = negativeStart; y >= frameRect.getMinY(); y -= gridStep) {
            if (visibleGrid) {
                g.setColor(gridColor);
                g.setStroke(gridStyle);

                line.setLine(space.coordsToPoint(frameRect.getMaxX(), y), space.coordsToPoint(frameRect.getMinX(), y));

                g.setColor(gridColor);
                g.draw(line);
            }

            Point2D p = space.coordsToPoint(0, y);
            String s = format.format(y);

            if (axisTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(p.getX() - ticksLength, p.getY(), p.getX() + ticksLength, p.getY());
                g.draw(line);

                if (axisNumbers) {
                    RenderUtils.drawAlignedText(g, font, fontColor, s, p.getX() + ticksLength / 2 + 2, p.getY() - ticksLength / 2, SwingConstants.NORTH_EAST);
                }
            }

            if (borderTicks) {
                g.setColor(fontColor);
                g.setStroke(RenderUtils.NORMAL_STROKE);

                line.setLine(viewFrameRect.getMinX(), p.getY(), viewFrameRect.getMinX() + ticksLength, p.getY());
                g.draw(line);

                line.setLine(viewFrameRect.getMaxX(), p.getY(), viewFrameRect.getMaxX() - ticksLength, p.getY());
                g.draw(line);

                if (borderNumbers) {
                    RenderUtils.drawAlignedText(g, font, fontColor, s, viewFrameRect.getMinX() + ticksLength / 2 + 2, p.getY() - ticksLength / 2,
                            SwingConstants.NORTH_EAST);
                    RenderUtils.drawAlignedText(g, font, fontColor, s, viewFrameRect.getMaxX() - ticksLength / 2 - 2, p.getY() - ticksLength / 2,
                            10);
                }
            }
        }

        // The horizontal zero line is drawn only when the grid is visible; unlike the vertical
        // helper, no axis "0" label is drawn here.
        if (visibleGrid) {
            g.setColor(gridColor);
            g.setStroke(gridStyle);

            line.setLine(space.coordsToPoint(frameRect.getMaxX(), 0), space.coordsToPoint(frameRect.getMinX(), 0));

            g.setColor(gridColor);
            g.draw(line);
        }

        // Border ticks and labels at y = 0 match those in the loops but use the literal "0".
        Point2D zeroPoint = space.coordsToPoint(0, 0);
        if (borderTicks) {
            g.setColor(fontColor);
            g.setStroke(RenderUtils.NORMAL_STROKE);

            line.setLine(viewFrameRect.getMinX(), zeroPoint.getY(), viewFrameRect.getMinX() + ticksLength, zeroPoint.getY());
            g.draw(line);

            line.setLine(viewFrameRect.getMaxX(), zeroPoint.getY(), viewFrameRect.getMaxX() - ticksLength, zeroPoint.getY());
            g.draw(line);

            if (borderNumbers) {
                RenderUtils.drawAlignedText(g, font, fontColor, "0", viewFrameRect.getMinX() + ticksLength / 2 + 2, zeroPoint.getY() - ticksLength / 2,
                        SwingConstants.NORTH_EAST);
                RenderUtils.drawAlignedText(g, font, fontColor, "0", viewFrameRect.getMaxX() - ticksLength / 2 - 2, zeroPoint.getY() - ticksLength / 2,
                        10);
            }
        }
    }

    // picks a tick label format from the order of magnitude of the grid step
    private static Format tickFormat(double step) {
        // The cast truncates toward zero: a step of 50 gives level 1 and the integer pattern; 5 or
        // 0.05 give level 0 or -1 and up to three decimals; 0.0005 gives -3 and scientific
        // notation; 20000 gives 4 and falls to the scientific branch below. A step of zero or less
        // makes log10 infinite or NaN, which the cast turns into an int.
        int level = (int) Math.log10(step);
        if (level <= 3) {
            DecimalFormat format;
            String pattern;
            if (level > 0) {
                pattern = "0;–0";
            } else if (level > -3) {
                // Steps from 0.001 up to just under 10 keep one mandatory and up to three optional
                // decimals, e.g. 0.25 prints as 0.25 and 2 as 2.0.
                pattern = "0.0##;–0.0##";
            } else {
                pattern = "0.0#E0;–0.0#E0";
            }
            format = new DecimalFormat(pattern);
            return format;
        } else {
            // Steps with a level above 3 use the same scientific pattern as the smallest steps.
            return new DecimalFormat("0.0#E0;–0.0#E0");
        }
    }
}
