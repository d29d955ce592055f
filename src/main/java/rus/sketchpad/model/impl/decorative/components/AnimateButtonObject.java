/*
 * Builds a button whose script animates another canvas object: target, speed, bounds and repeat
 * mode live in fields, and each constructor and setter regenerates the JavaScript through
 * updateJavaScript, so the script follows the fields. Objects are built either from explicit
 * arguments or from a NodeReader, and save writes the same five named children that the reading
 * constructor looks up. Only the generated text is used as the script.
 */
package rus.sketchpad.model.impl.decorative.components;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICircleObject;
import rus.sketchpad.model.Vector2D;

@rus.sketchpad.gui.Named(name = "/rus/sketchpad/model/impl/decorative/components/AnimateButtonObject.xml")
public class AnimateButtonObject extends SimpleButtonObject {
    private ICanvasObject target;
    private RepeatingType repeatingType;
    private double lowerBound;
    private double upperBound;
    private double speed;

    public AnimateButtonObject(ButtonType factory, ICanvasObject target, double speed,
            double lowerBound, double upperBound,
            RepeatingType repeatingType, ScriptingContext context, String displayName,
            Vector2D position, rus.sketchpad.view.styles.ComponentStyle style,
            rus.sketchpad.view.EditableItem ui) {
        super(factory, "animate-button", "Button", context, displayName, position, style, ui);

        this.speed = speed;
        this.target = target;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.repeatingType = repeatingType;

        // Runs last, once target and repeatingType are assigned, since the script text
        // dereferences both.
        updateJavaScript();
    }

    public AnimateButtonObject(ButtonType factory, NodeReader nr) throws StorageException {
        super(factory, "animate-button", "Button", nr);
        speed = nr.getChild("speed").getDouble();
        // The target is read before the bounds because the upper-bound adjustment below inspects
        // the target's first glue parent.
        target = (ICanvasObject) nr.getChild("target").getObject();
        lowerBound = nr.getChild("lower-bound").getDouble();
        upperBound = nr.getChild("upper-bound").getDouble();
        // a full-turn upper bound on a circle parent is stored as 1
        if (target.getGlue().getParents().get(0) instanceof ICircleObject
                && upperBound == 6.283185307179586)
            upperBound = 1;
        repeatingType = (RepeatingType) nr.getChild("repeating-type").getObject();
        // Regenerated after loading, so the script uses the possibly adjusted upper bound.
        updateJavaScript();
    }

    public ICanvasObject getTarget() {
        return target;
    }

    public void setTarget(ICanvasObject target) {
        // An equal target changes nothing; otherwise the script is rebuilt with the new uid before
        // parentReplaced is told of the old and new objects.
        if (!this.target.equals(target)) {
            ICanvasObject old = this.target;
            this.target = target;
            updateJavaScript();
            parentReplaced(old, target);
        }
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
        updateJavaScript();
    }

    public RepeatingType getRepeatingType() {
        return repeatingType;
    }

    public void setRepeatingType(RepeatingType repeatingType) {
        this.repeatingType = repeatingType;
        updateJavaScript();
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(double lowerBound) {
        this.lowerBound = lowerBound;
        updateJavaScript();
    }

    public double getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(double upperBound) {
        this.upperBound = upperBound;
        updateJavaScript();
    }

    public ScriptSource getScriptSource() {
        return getScript();
    }

    public void setScriptSource(String text) {
        /* AnimateButton has only generated scripts */
    }

    private void updateJavaScript() {
        // For target uid c1, speed 2 and bounds 0 and 1 this yields var c1_timer = animate( c1,
        // 2.0, 0.0, 1.0, "name", c1_timer ); where name is the repeating type's JS name. Passing
        // c1_timer back in lets a later run hand animate the timer from an earlier one; on the
        // first run the hoisted var is undefined.
        setJavaScript(String.format(
                "var %1$s_timer = animate( %1$s, %2$s, %3$s, %4$s, \"%5$s\", %1$s_timer );",
                target.getUid(),
                Double.valueOf(speed),
                Double.valueOf(lowerBound),
                Double.valueOf(upperBound),
                repeatingType.getJsName()));
    }

    @Override
    public void save(NodeWriter nw) throws StorageException {
        super.save(nw);
        // The upper bound is written as currently held, so a value reset to 1 on load is saved as
        // 1.
        nw.openChild("speed").putDouble(speed);
        nw.openChild("target").put(target);
        nw.openChild("lower-bound").putDouble(lowerBound);
        nw.openChild("upper-bound").putDouble(upperBound);
        nw.openChild("repeating-type").put(repeatingType);
    }
}
