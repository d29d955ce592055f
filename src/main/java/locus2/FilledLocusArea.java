/*
 * Holds the settings of a filled region bounded by a locus curve: which side to fill, the
 * parameter interval, and the baseline. Each setter stores its value and then invalidates the
 * object. The getters for side, baseline and baseline mode run validate first; the start and end
 * parameter getters do not. Loading and saving use the same five child names, and defaults apply
 * when a child is absent.
 */
package locus2;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.FilledStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.AbstractCanvasObject;

@Named(name = "/rus/sketchpad/model/impl/geom/locus/FilledLocusAreaObject.xml")
public class FilledLocusArea extends AbstractCanvasObject {
    private boolean fillDown;//fill up or down
    /**
     * Reading from storage defaults these to -1000 and 1000. The constructor that takes a style
     * leaves them at 0.0.
     */
    private double startParam, endParam;
    /**
     * Loads as true when absent, but the style constructor leaves it false.
     */
    private boolean useFrameBaseline;
    private double baseLine;

    public FilledLocusArea(FilledLocusAreaType type, String name, FilledStyle style, EditableItem data) {
        super(type, "filled-locus-area", "Filled-locus-area", name, style, data);
    }

    public FilledLocusArea(FilledLocusAreaType type, NodeReader node) throws StorageException {
        super(type, "filled-locus-area", "Filled-locus-area", node);
        // A missing child falls back to fillDown false, an interval of -1000 to 1000, a baseline
        // of 0 and the frame baseline turned on.
        fillDown = node.getChild("side").getBooleanOr(false);
        startParam = node.getChild("start-param").getDoubleOr(-1000);
        endParam = node.getChild("end-param").getDoubleOr(1000);
        baseLine = node.getChild("baseline").getDoubleOr(0);
        useFrameBaseline = node.getChild("use-frame-baseline").getBooleanOr(true);
    }

    public boolean isFillDown() {
        // Runs validate before returning the field, unlike the start and end parameter getters.
        validate();
        return fillDown;
    }

    public void setFillDown(boolean fillDown) {
        this.fillDown = fillDown;
        invalidate();
    }

    public double getStartParam() {
        return startParam;
    }

    public void setStartParam(double startParam) {
        this.startParam = startParam;
        invalidate();
    }

    public double getEndParam() {
        return endParam;
    }

    public void setEndParam(double endParam) {
        this.endParam = endParam;
        invalidate();
    }

    public boolean isUseFrameBaseline() {
        validate();
        return useFrameBaseline;
    }

    public void setUseFrameBaseline(boolean useFrameBaseline) {
        this.useFrameBaseline = useFrameBaseline;
        invalidate();
    }

    public double getBaseLine() {
        validate();
        return baseLine;
    }

    public void setBaseLine(double baseLine) {
        this.baseLine = baseLine;
        invalidate();
    }

    @Override
    public void save(NodeWriter node) throws StorageException {
        super.save(node);
        node.openChild("side").putBoolean(fillDown);
        node.openChild("start-param").putDouble(startParam);
        node.openChild("end-param").putDouble(endParam);
        node.openChild("baseline").putDouble(baseLine);
        node.openChild("use-frame-baseline").putBoolean(useFrameBaseline);
    }

    /**
     * Always throws UnsupportedOperationException, so no label can be attached to this area.
     */
    public void stickLabel(ILabelObject label, Vector2D toPoint, double xOffset) {
        throw new UnsupportedOperationException("Not implemented yet");
    }
}
