/*
 * Holds one object's rendering state flags (selected, rollover, highlighted, hidden, tracing), the
 * colors and fill patterns for those states, and the clip rectangle to paint within. Renderers set
 * the flags and then ask for a state color, a faded color or a decoration color; each picks one
 * state by a fixed precedence. The public constructor fills the palette from the application and
 * sheet settings. Copies made by clone or withClipRect keep the flags and palette but get their
 * own clip rectangle.
 */
package rus.sketchpad.view;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.paint.RenderUtils;
import app.settings.ApplicationSettings;
import rus.sketchpad.global.ISheetSettings;

public class ObjectColors implements Cloneable {
    private static final Log log = LogFactory.getLog(ObjectColors.class);
    /**
     * Black with alpha 50 out of 255.
     */
    public static final Color SHADOW_COLOR = new Color(0, 0, 0, 50);

    private boolean selected = false;
    private boolean rollover = false;
    private boolean highlighted = false;
    private boolean hidden = false;
    private boolean tracing = false;
    private Color selectedColor;
    private Color rolloverColor;
    private Color highlightColor;
    private Color hiddenColor;
    private FilledPatternType selectedPattern;
    private FilledPatternType rolloverPattern;
    private FilledPatternType hiddenPattern;
    private Color selectedDecorationColor;
    private Color rolloverDecorationColor;
    private Color hiddenDecorationColor;
    private Rectangle2D clipRect;

    /**
     * Selection and selected-decoration colors come from the sheet settings and the rest from the
     * application settings. The hidden pattern is SOLID, while the selected and rollover patterns
     * are PLAIN_GRID.
     */
    public ObjectColors(Rectangle2D clipRect, ApplicationSettings settings, ISheetSettings sheetSettings) {
        this(
                sheetSettings.getSelectionColor(),
                settings.getRolloverColor(),
                settings.getHighlightColor(),
                settings.getHiddenColor(),
                SHADOW_COLOR, SHADOW_COLOR,
                settings.getHiddenColor(),
                FilledPatternType.PLAIN_GRID,
                FilledPatternType.PLAIN_GRID,
                FilledPatternType.SOLID,
                sheetSettings.getSelectionColor(),
                settings.getRolloverColor(),
                settings.getHiddenColor(),
                clipRect);
    }

    /**
     * clone already copies the clip rectangle, and that copy is then replaced by a copy of the
     * argument, so the result shares no rectangle with this object or the caller. Both this
     * object's clipRect and the argument must be non-null.
     */
    public ObjectColors withClipRect(Rectangle2D clipRect) {
        ObjectColors result = (ObjectColors) this.clone();
        result.clipRect = (Rectangle2D)clipRect.clone();
        return result;
    }

    private ObjectColors(Color selectedColor,
                         Color rolloverColor,
                         Color highlightColor,
                         Color hiddenColor,
                         Color selectedPattern,
                         Color rolloverPattern,
                         Color hiddenPattern,
                         FilledPatternType selectedPatternType,
                         FilledPatternType rolloverPatternType,
                         FilledPatternType hiddenPatternType,
                         Color selectedDecorationColor,
                         Color rolloverDecorationColor,
                         Color hiddenDecorationColor,
                         Rectangle2D clipRect) {
        this.selectedColor = selectedColor;
        this.rolloverColor = rolloverColor;
        this.highlightColor = highlightColor;
        this.hiddenColor = hiddenColor;
        this.selectedPattern = selectedPatternType;
        this.rolloverPattern = rolloverPatternType;
        this.hiddenPattern = hiddenPatternType;
        this.selectedDecorationColor = selectedDecorationColor;
        this.rolloverDecorationColor = rolloverDecorationColor;
        this.hiddenDecorationColor = hiddenDecorationColor;
        this.clipRect = clipRect;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRollover() {
        return rollover;
    }

    public void setRollover(boolean rollover) {
        this.rollover = rollover;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isTracing() {
        return tracing;
    }

    public void setTracing(boolean tracing) {
        this.tracing = tracing;
    }

    /**
     * Precedence is tracing, then selected, rollover, hidden, highlighted. Tracing returns
     * normalColor even when other flags are set, and an object that is both selected and hidden
     * gets selectedColor.
     */
    public Color getStateColor(Color normalColor) {
        if(tracing) return normalColor;
        if(selected) return selectedColor;
        if(rollover) return rolloverColor;
        if(hidden) return hiddenColor;
        if(highlighted) return highlightColor;
        return normalColor;
    }

    public Color getSelectedColor() {
        return selectedColor;
    }

    public Color getRolloverColor() {
        return rolloverColor;
    }

    public Color getHiddenColor() {
        return hiddenColor;
    }

    /**
     * Selected or rollover fade the object's own color to alpha 50, while hidden fades the hidden
     * color instead. An object that is only highlighted or tracing gets normalColor unchanged.
     */
    public Color getFadedColor(Color normalColor) {
        if(selected) return RenderUtils.withAlpha(normalColor, 50);
        if(rollover) return RenderUtils.withAlpha(normalColor, 50);
        if(hidden) return RenderUtils.withAlpha(hiddenColor, 50);
        return normalColor;
    }

    /**
     * Same precedence as getFadedColor. Returns null when none of selected, rollover or hidden is
     * set, so callers must handle null.
     */
    public Color getComponentDecorationColor() {
        if(selected) return selectedDecorationColor;
        if(rollover) return rolloverDecorationColor;
        if(hidden) return hiddenDecorationColor;
        return null;
    }

    public Rectangle2D getClipRect() {
        return clipRect;
    }

    /**
     * super.clone copies the flags, colors and patterns by reference; only the clip rectangle is
     * duplicated, so later edits to one object's rectangle do not reach the other. Requires a
     * non-null clipRect.
     */
    public Object clone() {
        try {
            ObjectColors result = (ObjectColors) super.clone();
            result.clipRect = (Rectangle2D)clipRect.clone();
            return result;
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; wrapping it keeps clone free of
            // checked exceptions.
            throw new RuntimeException(e);
        }
    }

    public String toString() {
        // Flags print in the order rollover, selected, highlighted, hidden, tracing, so a selected
        // object gives "[false,true,false,false,false]".
        return "[" + rollover + "," + selected + "," + highlighted + "," + hidden + "," + tracing + "]";
    }

}
