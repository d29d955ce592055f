/*
 * Holds the settings a new angle starts with and writes them into it. Values come either from the
 * full constructor or from a stored node, where absent children fall back to defaults. setup
 * copies all eight fields onto an AngleObject after the superclass has applied its own part. save
 * writes them under the same child names the reader constructor reads, so a saved template loads
 * back with the same values. AngleContext registers TYPE_ID and builds this class through the
 * reader constructor.
 */
package app.angle;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.AngleStyle;

import app.settings.CanvasObjectTemplate;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

/**
 * Шаблон для новых углов: стиль и параметры дуг и заливки.
 */
@Named(name = "/rus/sketchpad/model/impl/decorative/angles/angle-template.xml")
public class AngleTemplate extends CanvasObjectTemplate {
    /**
     * Stored type name; AngleContext lists it among its type names and dispatches on it in load.
     */
    public static final String TYPE_ID = "angle-template";

    /**
     * Whether new angles take the smaller of the two angles between their rays; stored under the
     * child name least-angle.
     */
    private boolean chooseSmaller;
    private boolean simple;
    /**
     * Radii and arc spacing are passed through to the angle as they are; no range is checked here.
     */
    private double fillingInnerRadius;
    private double fillingOuterRadius;
    private double innerRadius;
    private double arcsStep;
    private int arcsCount;
    private boolean filled;

    public AngleTemplate(AngleStyle style, EditableItem editableItem, boolean chooseSmaller, boolean simple,
                         double fillingInnerRadius, double fillingOuterRadius, double innerRadius, double arcsStep,
                         int arcsCount, boolean filled) {
        super(style, editableItem);
        this.chooseSmaller = chooseSmaller;
        this.simple = simple;
        this.fillingInnerRadius = fillingInnerRadius;
        this.fillingOuterRadius = fillingOuterRadius;
        this.innerRadius = innerRadius;
        this.arcsStep = arcsStep;
        this.arcsCount = arcsCount;
        this.filled = filled;
    }

    public AngleTemplate(NodeReader reader) throws StorageException {
        super(reader);
        // Defaults when a child is absent: smaller angle off, simple on, filling radii 1.0 and
        // 2.0, inner radius 1.0, arc step 0.3, filling off.
        chooseSmaller = reader.getChild("least-angle").getBooleanOr(false);
        simple = reader.getChild("simple").getBooleanOr(true);
        fillingInnerRadius = reader.getChild("filling-inner-radius").getDoubleOr(1.0);
        fillingOuterRadius = reader.getChild("filling-outer-radius").getDoubleOr(2.0);
        innerRadius = reader.getChild("inner-radius").getDoubleOr(1.0);
        arcsStep = reader.getChild("arcs-step").getDoubleOr(0.3);
        arcsCount = reader.getChild("arcs-count").getInt(3);
        filled = reader.getChild("filled").getBooleanOr(false);
    }

    public String getTypeID() {
        return TYPE_ID;
    }

    public boolean isChooseSmaller() {
        return chooseSmaller;
    }

    public void setChooseSmaller(boolean chooseSmaller) {
        this.chooseSmaller = chooseSmaller;
    }

    public boolean isSimple() {
        return simple;
    }

    public void setSimple(boolean simple) {
        this.simple = simple;
    }

    public double getFillingInnerRadius() {
        return fillingInnerRadius;
    }

    public void setFillingInnerRadius(double fillingInnerRadius) {
        this.fillingInnerRadius = fillingInnerRadius;
    }

    public double getFillingOuterRadius() {
        return fillingOuterRadius;
    }

    public void setFillingOuterRadius(double fillingOuterRadius) {
        this.fillingOuterRadius = fillingOuterRadius;
    }

    public double getInnerRadius() {
        return innerRadius;
    }

    public void setInnerRadius(double innerRadius) {
        this.innerRadius = innerRadius;
    }

    public double getArcsStep() {
        return arcsStep;
    }

    public void setArcsStep(double arcsStep) {
        this.arcsStep = arcsStep;
    }

    public int getArcsCount() {
        return arcsCount;
    }

    public void setArcsCount(int arcsCount) {
        this.arcsCount = arcsCount;
    }

    public boolean isFilled() {
        return filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * The superclass applies its part first, and the object must be an AngleObject or the cast
     * fails. All fields are primitives, so later changes to the template leave angles that were
     * already set up unchanged.
     */
    public void setup(ICanvasObject object) {
        super.setup(object);
        AngleObject angle = (AngleObject) object;
        angle.setChooseSmaller(chooseSmaller);
        angle.setSimple(simple);
        angle.setFillingInnerRadius(fillingInnerRadius);
        angle.setFillingOuterRadius(fillingOuterRadius);
        angle.setInnerRadius(innerRadius);
        angle.setArcsStep(arcsStep);
        angle.setArcsCount(arcsCount);
        angle.setFilled(filled);
    }

    /**
     * Child names mirror the reader constructor. If one is renamed here but not there, that value
     * is lost on load and falls back to its default.
     */
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("least-angle").putBoolean(chooseSmaller);
        writer.openChild("simple").putBoolean(simple);
        writer.openChild("filling-inner-radius").putDouble(fillingInnerRadius);
        writer.openChild("filling-outer-radius").putDouble(fillingOuterRadius);
        writer.openChild("inner-radius").putDouble(innerRadius);
        writer.openChild("arcs-step").putDouble(arcsStep);
        writer.openChild("arcs-count").putInt(arcsCount);
        writer.openChild("filled").putBoolean(filled);
    }
}
