/*
 * Keeps one default Template per ElementKind, plus a color palette and a selection-spot size, for
 * new constructions. The constructor first fills built-in templates for every kind. It then
 * overlays whatever is stored under the "construction-defaults" node, looking each kind up by its
 * key. commit writes every kind under its key, then the palette and selection-spot, then flushes.
 * The typed getters cast the map entry to the class built in for that kind.
 */
package app.settings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.angle.AngleTemplate;
import app.glue2.ComponentTemplate;
import app.polygon.FilledTemplate;
import app.sketchpad.points.PointTemplateGlue;
import app.sketchpad.space.FrameTemplate;
import label.LabelTemplate;
import restriction.CommonModelRestriction;
import sheet.SheetTemplate;
import vectors.VectorTemplate;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.helpers.ColorPalette;
import rus.sketchpad.model.impl.decorative.components.ExpressionTemplate;
import rus.sketchpad.model.impl.decorative.stroke.StrokeTemplate;
import rus.sketchpad.model.impl.decorative.stroke.StrokeVariant;
import rus.sketchpad.model.impl.geom.lines.CurveTemplate;
import rus.sketchpad.view.styles.AngleStyle;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.CurveStyle;
import rus.sketchpad.view.styles.FilledStyle;
import rus.sketchpad.view.styles.FrameStyle;
import rus.sketchpad.view.styles.LabelStyle;
import rus.sketchpad.view.styles.PointStyle;
import rus.sketchpad.view.styles.StyleFactory;
import rus.sketchpad.view.styles.VectorStyle;

@Named(name = "/rus/sketchpad/storage/ConstructionDefaults.xml")
/**
 * This class is used to save/restore template objects on static storage
 */
public class ConstructionDefaults {
    private static final Log log = LogFactory.getLog(ConstructionDefaults.class);
    /**
     * Seed colors for the palette; they are copied into a new ArrayList, so later palette changes
     * do not write through to this array.
     */
    private static final Color[] defaultColors = {Color.RED, Color.BLUE, Color.CYAN, Color.BLACK, Color.YELLOW, Color.ORANGE, Color.GREEN, Color.GRAY, Color.MAGENTA, Color.PINK, Color.WHITE};

    private final SettingsStore store;
    private Map<ElementKind, Template> templates;
    private ColorPalette palette;
    /**
     * Falls back to 4 when the node loads but has no selection-spot child. It stays 0 if opening
     * the "construction-defaults" node itself throws, because that exception skips the assignment.
     */
    private transient int selectionSpot;

    /**
     * Every one of the 18 ElementKind constants gets a built-in template here, so getTemplate
     * returns null for a kind only if null is later stored through setTemplate.
     */
    public ConstructionDefaults(SettingsStore store) {
        StyleFactory sf = StyleFactory.getInstance();
        templates = new HashMap<ElementKind, Template>();
        templates.put(ElementKind.POINTS, new PointTemplateGlue((PointStyle) sf.defaultStyle(PointStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        // Lines, circles and curves all use CurveTemplate. Lines differ from the other two only in
        // the last two constructor arguments (true, 32.0 versus false, 0).
        templates.put(ElementKind.LINES, new CurveTemplate((CurveStyle) sf.defaultStyle(CurveStyle.class), new CommonModelRestriction(false, true, true, false, false), true, 32.0));
        templates.put(ElementKind.VECTOR, new VectorTemplate((VectorStyle) sf.defaultStyle(VectorStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.CIRCLES, new CurveTemplate((CurveStyle) sf.defaultStyle(CurveStyle.class), new CommonModelRestriction(false, true, true, false, false), false, 0));
        templates.put(ElementKind.CURVES, new CurveTemplate((CurveStyle) sf.defaultStyle(CurveStyle.class), new CommonModelRestriction(false, true, true, false, false), false, 0));
        templates.put(ElementKind.POLYGONS, new FilledTemplate((FilledStyle) sf.defaultStyle(FilledStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.LABELS, new LabelTemplate((LabelStyle) sf.defaultStyle(LabelStyle.class), new CommonModelRestriction(false, true, true, false, false), 10, false, false, false, false, false, false));
        // Text, input fields, buttons, checkboxes, transformations and functions share the
        // ComponentTemplate class. Each kind still gets its own template instance, so changing one
        // kind's template object does not alter the others.
        templates.put(ElementKind.TEXT, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.INPUT_FIELDS, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.BUTTONS, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.CHECKBOXES, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.TRANSFORMATIONS, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.FUNCTIONS, new ComponentTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        templates.put(ElementKind.EXPRESSION, new ExpressionTemplate((ComponentStyle) sf.defaultStyle(ComponentStyle.class), new CommonModelRestriction(false, true, true, false, false), "##0.0", "", ""));
        templates.put(ElementKind.ANGLES, new AngleTemplate((AngleStyle) sf.defaultStyle(AngleStyle.class), new CommonModelRestriction(false, true, true, false, false), false, true, 1.0, 2.0, 1.0, 0.3, 3, false));
        templates.put(ElementKind.STROKES, new StrokeTemplate((CurveStyle) sf.defaultStyle(CurveStyle.class), new CommonModelRestriction(false, true, true, false, false), 4, 7, StrokeVariant.STRAIGHT));
        templates.put(ElementKind.FRAMES, new FrameTemplate((FrameStyle) sf.defaultStyle(FrameStyle.class), new CommonModelRestriction(false, true, true, false, false)));
        // Unlike the other kinds, the sheet template takes no style or model restriction.
        templates.put(ElementKind.SHEETS, new SheetTemplate(1.0, Color.MAGENTA, Color.WHITE, 1200, 800, false, 10, Color.BLACK));

        // The palette is created before loading so that palette.load can update it. If loading
        // fails, the palette keeps the eleven seed colors.
        palette = new ColorPalette(new ArrayList<Color>(Arrays.asList(defaultColors)), new ArrayList<String>());
        this.store = store;
        try {
            // getLoadNode rethrows StorageException as RuntimeException, which the outer catch
            // (Exception) also handles.
            NodeReader n = store.getLoadNode().getChild("construction-defaults");

            selectionSpot = n.getChild("selection-spot").getInt(4);

            // Each kind has its own try, so one unreadable entry is logged and the remaining kinds
            // still load. A null result keeps the built-in template.
            for (ElementKind kind : ElementKind.values()) {
                try {
                    Template template = (Template) n.getChild(kind.getKey()).getObject();
                    if (template != null)
                        templates.put(kind, template);
                } catch (Exception ex) {
                    log.error("Can't load template: " + kind, ex);
                }
            }

            // Runs even if some template entries failed, since those failures are caught inside
            // the loop. It is skipped only when an exception escapes to the outer catch.
            palette.load(n);
        } catch (Exception e) {
            log.error("Error in loading construction settings", e);
        }
    }

    /**
     * The map is an unsynchronized HashMap shared by every getter and setter.
     */
    public Template getTemplate(ElementKind kind) {
        return templates.get(kind);
    }

    /**
     * Any Template is accepted. If the class differs from the one the typed getter for that kind
     * casts to, that getter later throws ClassCastException. Templates loaded from storage are
     * likewise not type-checked.
     */
    public void setTemplate(ElementKind kind, Template template) {
        templates.put(kind, template);
    }

    /**
     * Like each typed getter below, this casts without a check; for example, getPointTemplate
     * fails if POINTS holds anything but a PointTemplateGlue.
     */
    public PointTemplateGlue getPointTemplate() {
        return (PointTemplateGlue) getTemplate(ElementKind.POINTS);
    }

    public CurveTemplate getLineTemplate() {
        return (CurveTemplate) getTemplate(ElementKind.LINES);
    }

    public VectorTemplate getVectorTemplate() {
        return (VectorTemplate) getTemplate(ElementKind.VECTOR);
    }

    public CurveTemplate getCircleTemplate() {
        return (CurveTemplate) getTemplate(ElementKind.CIRCLES);
    }

    public CurveTemplate getCurveTemplate() {
        return (CurveTemplate) getTemplate(ElementKind.CURVES);
    }

    public LabelTemplate getLabelTemplate() {
        return (LabelTemplate) getTemplate(ElementKind.LABELS);
    }

    public FilledTemplate getFilledTemplate() {
        return (FilledTemplate) getTemplate(ElementKind.POLYGONS);
    }

    public ComponentTemplate getTextTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.TEXT);
    }

    public FrameTemplate getFrameTemplate() {
        return (FrameTemplate) getTemplate(ElementKind.FRAMES);
    }

    public ComponentTemplate getTextInputTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.INPUT_FIELDS);
    }

    public StrokeTemplate getStrokeTemplate() {
        return (StrokeTemplate) getTemplate(ElementKind.STROKES);
    }

    public ComponentTemplate getFunctionTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.FUNCTIONS);
    }

    public ComponentTemplate getTransformationTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.TRANSFORMATIONS);
    }

    public ComponentTemplate getExpressionTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.EXPRESSION);
    }

    public ComponentTemplate getButtonTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.BUTTONS);
    }

    public ComponentTemplate getCheckboxTemplate() {
        return (ComponentTemplate) getTemplate(ElementKind.CHECKBOXES);
    }

    public AngleTemplate getAngleTemplate() {
        return (AngleTemplate) getTemplate(ElementKind.ANGLES);
    }

    public SheetTemplate getSheetTemplate() {
        return (SheetTemplate) getTemplate(ElementKind.SHEETS);
    }

    public ColorPalette getPalette() {
        return palette;
    }


    /**
     * No range check is made; any int is kept and saved as is.
     */
    public void setSelectionSpot(int d) {
        selectionSpot = d;
    }

    public int getSelectionSpot() {
        return selectionSpot;
    }

    /**
     * Every kind is written, changed or not, under the same getKey values that the constructor
     * reads. Order: templates, then palette, then selection-spot, then flush. Backend write errors
     * are logged by flush, not thrown.
     */
    public void commit() throws StorageException {
        NodeWriter n = store.getStoreNode().openChild("construction-defaults");
        for (ElementKind kind : ElementKind.values()) {
            n.openChild(kind.getKey()).put(templates.get(kind));
        }

        palette.save(n);
        n.openChild("selection-spot").putInt(selectionSpot);
        store.flush();
    }

    /**
     * Returns the localized dialog title, so the object shows as that text when rendered as a
     * string.
     */
    public String toString() {
        return SketchpadResources.getString("construction-defaults.dialog.title");
    }


}
