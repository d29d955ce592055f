/*
 * Evaluates a scripted expression and shows its result in the attached TextObject as an HTML
 * format pattern built from an optional prefix, formula text, result placeholder and suffix, each
 * with its own style. The script lives in a root ScriptingContext; the canvas objects it refers to
 * become this glue's parents and are linked to the owner through CHILD and PARENT
 * dependency-tracker entries. Setters and listener callbacks only raise the scriptDirty,
 * formatDirty or valueDirty flags and invalidate the owner, and validate later does the work the
 * raised flags ask for. Parent uids inside the script are rewritten when a parent is replaced or
 * renamed, and save and the reader constructor round-trip the parents as a uid-to-object map.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Undefined;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingContextHolder;
import app.sketchpad.scripting.ScriptingException;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.view.Dialogs;
import sheet.ParentGlue;

public class ExpressionGlue extends ParentGlue implements ScriptingContextHolder, IMovableGlue {

    /**
     * One style per output piece; buildFormatPattern turns each into a CSS declaration, and an
     * empty declaration means that piece is written without a font wrapper.
     */
    private final StyleAttributes prefixStyle = new StyleAttributes();
    private final StyleAttributes formulaStyle = new StyleAttributes();
    private final StyleAttributes resultStyle = new StyleAttributes();
    private final StyleAttributes suffixStyle = new StyleAttributes();
    /**
     * Alignment code read by buildFormatPattern: 0 is left, 1 right, 2 center and 3 justify, and
     * any other value falls back to left.
     */
    private int alignment = 0;
    private boolean showPrefix = true;
    private String prefix = "";
    private boolean showSuffix = true;
    private String suffix = "";
    private boolean showFormula = true;
    private String formula = "";
    /**
     * When true and the script is not JavaScript, replacing or renaming a parent also regenerates
     * the formula text from the script's expression form.
     */
    private boolean formulaByExpression = true;
    private boolean showResult = true;
    /**
     * MessageFormat pattern for the result, whose argument 0 is filled from the one-element value
     * array built in validate, so 2.5 renders as 2.500 and 0.5 as .500.
     */
    private String resultFormatPattern = '{'+"0,number,#.000}";
    /**
     * Flags consumed by validate: scriptDirty refreshes the parents from the script's detected
     * dependencies, formatDirty rebuilds the HTML pattern and valueDirty re-evaluates the script;
     * each is cleared once its step succeeds.
     */
    transient boolean scriptDirty = true;
    transient boolean formatDirty = true;
    private transient boolean valueDirty = true;

    /**
     * Called from the parent and hierarchy callbacks so the next validate evaluates the script
     * again instead of reusing the cached value.
     */
    final void markValueDirty() {
        valueDirty=true;
    }

    /**
     * Last evaluated result, which validate always stores as an Object array.
     */
    private transient Object value;
    /**
     * Cleared after a script or evaluation error has been shown; while it is false validate does
     * nothing, and in this class only setScriptWithParents sets it back.
     */
    transient boolean valid = true;
    private final ChangeListener scriptListener = new GlueChangeListener(this);
    private final ChangeListener styleListener= new StateChangeListener(this);

    /**
     * Target type for scriptingContext.toType, so the raw script result is converted to a Number
     * before display.
     */
    private Class resultType = Number.class;
    private ScriptingContext scriptingContext;

    /**
     * Works on the root of the given context rather than the context itself, so the script and the
     * change listener sit on the root. The formula becomes the script's expression form inside a
     * formula element, and if the source has no expression form the formula is left empty.
     */
    public ExpressionGlue(ScriptingContext scriptingContext, ScriptSource source) {
        super("expression-glue");
        this.scriptingContext = scriptingContext.getRootContext();
        this.scriptingContext.setScriptSource(source);
        this.scriptingContext.addChangeListener(scriptListener);
        try {
            this.formula = "<formula formula=\"" + source.getSourceAs(ScriptSourceType.EXPRESSION) + "\">";
            this.formula = this.formula + "</formula>";
        } catch (ScriptSourceException e) {
            this.formula = "";
        }
    }

    /**
     * Restores every setting written by save. When no result pattern is stored it falls back to
     * {0,number,0.000}, so 0.5 then renders as 0.500 rather than the .500 of the field default.
     */
    public ExpressionGlue(NodeReader reader) throws StorageException {
        super(reader, "expression-glue");

        resultFormatPattern = reader.getChild("result-format-pattern").getString("{0,number,0.000}");
        prefix = reader.getChild("prefix").getString("");
        suffix = reader.getChild("suffix").getString("");
        formula = reader.getChild("formula").getString("");
        formulaByExpression = reader.getChild("formula-by-expression").getBooleanOr(formulaByExpression);
        showFormula = reader.getChild("show-formula").getBoolean();
        showResult = reader.getChild("show-result").getBoolean();
        showPrefix = reader.getChild("show-prefix").getBoolean();
        showSuffix = reader.getChild("show-suffix").getBoolean();
        prefixStyle.load(reader.getChild("prefix-style"));
        formulaStyle.load(reader.getChild("formula-style"));
        resultStyle.load(reader.getChild("result-style"));
        suffixStyle.load(reader.getChild("suffix-style"));
        alignment = reader.getChild("alignment").getInt(0);
        // The stored context is replaced by its root, as in the other constructor.
        scriptingContext = (ScriptingContext) reader.getValue("scripting-context");
        scriptingContext = scriptingContext.getRootContext();
        ScriptSource scriptSource = ScriptSource.read(reader.getChild("expression"));
        // Keys are the uids the parents had when saved. A loaded parent whose uid now differs, for
        // example key a1 but getUid() a7, puts a1 to a7 into the substitution map so the script's
        // references are rewritten before the script is used.
        Map parentsMap = (Map) reader.getChild("parents").getObject();
        Map substitute = new HashMap(5);
        for (Iterator it = parentsMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String parentId = (String) entry.getKey();
            ICanvasObject parent = (ICanvasObject) entry.getValue();
            if (!parent.getUid().equals(parentId)) {
                substitute.put(parentId, parent.getUid());
            }
        }
        if (!substitute.isEmpty()) {
            try {
                scriptSource = scriptSource.replaceIds(substitute);
                setScriptWithParents(scriptSource, parentsMap.values());
            } catch (ScriptSourceException e) {
                // keep the stored script without the parents
                setScriptletSource(scriptSource);
            }
        } else {
            setScriptWithParents(scriptSource, parentsMap.values());
        }
        // The listener is registered only after the script has been set, so whatever the context
        // reports while loading cannot reach it.
        scriptingContext.addChangeListener(scriptListener);
    }


    /**
     * The style listeners are added and removed together with the parent listeners, so style edits
     * are observed only while parent listening is active.
     */
    @Override
    protected void addParentListeners() {
        super.addParentListeners();
        prefixStyle.addChangeListener(styleListener);
        formulaStyle.addChangeListener(styleListener);
        resultStyle.addChangeListener(styleListener);
        suffixStyle.addChangeListener(styleListener);
    }

    @Override
    protected void removeParentListeners() {
        super.removeParentListeners();
        prefixStyle.removeChangeListener(styleListener);
        formulaStyle.removeChangeListener(styleListener);
        resultStyle.removeChangeListener(styleListener);
        suffixStyle.removeChangeListener(styleListener);
    }

    public boolean isShowPrefix() {
        return showPrefix;
    }

    /**
     * Every presentation setter follows the same rule: store the value, raise formatDirty and
     * invalidate the owner, so the HTML pattern is rebuilt on the next validate rather than at
     * once.
     */
    public void setShowPrefix(boolean showPrefix) {
        this.showPrefix = showPrefix;
        formatDirty = true;
        invalidateControlled();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
        formatDirty = true;
        invalidateControlled();
    }

    public boolean isShowSuffix() {
        return showSuffix;
    }

    public void setShowSuffix(boolean showSuffix) {
        this.showSuffix = showSuffix;
        formatDirty = true;
        invalidateControlled();
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
        formatDirty = true;
        invalidateControlled();
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
        formatDirty = true;
        invalidateControlled();
    }

    public boolean isShowFormula() {
        return showFormula;
    }

    public void setShowFormula(boolean showFormula) {
        this.showFormula = showFormula;
        formatDirty = true;
        invalidateControlled();
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
        formatDirty = true;
        invalidateControlled();
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
        formatDirty = true;
        invalidateControlled();
    }

    public String getResultFormatPattern() {
        return resultFormatPattern;
    }

    public void setResultFormatPattern(String resultFormatPattern) {
        //try create object with pattern
        new MessageFormat(resultFormatPattern);
        // The MessageFormat built just above throws IllegalArgumentException on a malformed
        // pattern, so a bad pattern never replaces the stored one and formatDirty stays as it was.
        this.resultFormatPattern = resultFormatPattern;
        formatDirty = true;
        invalidateControlled();
    }

    public StyleAttributes getPrefixAttributes() {
        return prefixStyle;
    }

    public StyleAttributes getFormulaAttributes() {
        return formulaStyle;
    }

    public StyleAttributes getResultAttributes() {
        return resultStyle;
    }

    public StyleAttributes getSuffixAttributes() {
        return suffixStyle;
    }

    /**
     * The script is held only by the scripting context; this class keeps no separate field for it.
     */
    public ScriptSource getScriptletSource() {
        return scriptingContext.getScriptSource();
    }

    public static final String DEFAULT_SCRIPT = "0;";

    /**
     * Sets the script, then regenerates the formula element from its expression form; if no
     * expression form exists the new script is still kept and the formula stays as it was.
     */
    public void setScriptAndFormula(ScriptSource scriptSource) throws ScriptSourceException {
        setScriptletSource(scriptSource);
        try {
            String formulaText = scriptSource.getSourceAs(ScriptSourceType.EXPRESSION);
            setFormula(String.format("<formula formula=\"%s\" ></formula>", formulaText));
        } catch (ScriptSourceException e) {
            // formula stays unchanged
        }
    }

    /**
     * Replaces the script only when it differs by equals. Unlike setScriptWithParents it leaves
     * the parent list, the valid flag and the owner untouched.
     */
    public void setScriptletSource(ScriptSource script) {
        assert script != null : "source can't be null!";
        if (!script.equals(scriptingContext.getScriptSource())) {
            scriptingContext.setScriptSource(script);
        }
    }

    /**
     * Used when the parents are known up front, as in loading: the script, the given parents and
     * the dependency links are installed together, validation is re-enabled and the owner is
     * invalidated; an equal script skips all of it.
     */
    protected void setScriptWithParents(ScriptSource script, Collection parents) {
        assert script != null : "source can't be null!";
        if (!script.equals(scriptingContext.getScriptSource())) {
            scriptingContext.setScriptSource(script);
            updateDependencies(parents);
            // enable validation again
            valid = true;
            invalidateControlled();
        }
    }

    /**
     * Takes the parent set from the dependencies the scripting context detected for the current
     * script and installs it through updateDependencies.
     */
    private void refreshDependencies() {
        // reflect the detected dependencies to dependencyTracker
        Collection detected = scriptingContext.getDetectedDependencies().values();
        updateDependencies(detected);
    }

    /**
     * Before attach there is no owner, so only the parent list is rebuilt. After attach the old
     * tracker links are first removed in both directions, which must happen before clearParents
     * because it walks the current parent list.
     */
    private void updateDependencies(Collection parents) {
        TextObject owner = (TextObject) getControlledObject();
        if (owner != null) {
            // remove existing relations
            DependencyTracker tracker = owner.getDependencyTracker();
            for (ICanvasObject parent : (List<ICanvasObject>) this.parents) {
                DependencyTracker parentsTracker = parent.getDependencyTracker();
                tracker.removeDependency(DependencyType.CHILD, parentsTracker);
                parentsTracker.removeDependency(DependencyType.PARENT, tracker);
            }
        }
        clearParents();
        // add to detected parents
        for (Iterator it = parents.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            addParent(parent);
        }
        // Each new parent gets a CHILD entry in the owner's tracker and a PARENT entry pointing
        // back, and then invalidateHierarchy is called on the owner.
        if (owner != null) {
            // update the relations
            DependencyTracker tracker = owner.getDependencyTracker();
            for (Iterator it = parents.iterator(); it.hasNext();) {
                ICanvasObject parent = (ICanvasObject) it.next();
                DependencyTracker parentsTracker = parent.getDependencyTracker();
                tracker.addDependency(DependencyType.CHILD, parentsTracker);
                parentsTracker.addDependency(DependencyType.PARENT, tracker);
            }
            owner.invalidateHierarchy();
        }
    }


    /**
     * Binds the scripting context to the owner: the context is invalidated, named after the
     * owner's uid and given this glue as its scope object.
     */
    public void attach(TextObject canvasObject) {
        super.attach(canvasObject);
        scriptingContext.invalidate2();
        scriptingContext.setName(canvasObject.getUid());
        scriptingContext.setScopeObject(this);
    }

    @Override
    public void detach() {
        // The scripting context is released after the base detach.
        super.detach();
        scriptingContext.detach();
    }

    /**
     * Valid indexes run from 0 to the parent count minus one, so with two parents index 2 throws.
     */
    public Class getParentType(int parentIndex) {
        if (parentIndex < 0 || parentIndex >= getParentList().size()) {
            throw new IllegalArgumentException("Index should be >=0 && <" + getParentList().size() + " only");
        }
        // any canvas object may be a parent
        return ICanvasObject.class;
    }


    /**
     * Runs only while valid is true and works through the raised flags in order: parents, then
     * format pattern, then value. On an error it shows a dialog, writes the message in red into
     * the owner and clears valid, so later calls do nothing until setScriptWithParents resets it.
     */
    public void validate() {
        if (valid) {
            TextObject textObject = (TextObject) getControlledObject();
            if (scriptDirty) {
                try {

                    // Any Throwable here, not only scripting errors, is reported and disables
                    // validation.
                    refreshDependencies();
                    scriptDirty = false;
                } catch (Throwable ex) {
                    Dialogs.showScriptError(SketchpadResources.formatMessage("invalid-script.expression-glue", textObject), ex);
                    textObject.setValue(new Object[]{"<font color='red'>" + ex.getMessage() + "</font>"});
                    valid = false;
                }
            }
            if (formatDirty) {
                // The owner's lightweight mode decides whether the result slot becomes an
                // object-ref element or the raw result pattern.
                String pattern = buildFormatPattern
                        (showPrefix, prefix, showFormula, formula, showResult, resultFormatPattern, showSuffix, suffix, textObject.isLightweight());
                textObject.setFormatted(true);
                textObject.setFormatPattern(pattern);
                formatDirty = false;
            }
            try {
                if (valueDirty) {
                    // Evaluation happens only when valueDirty is set; otherwise the cached value
                    // is passed to the owner again.
                    Object result = scriptingContext.evaluate();
                    //here it is possible that result will be Undefined object
                    value = (result instanceof Undefined) ? null : scriptingContext.toType(result, resultType);
                    // An undefined result, or a conversion that yields null, becomes NaN; a
                    // non-array is then wrapped, so a result of 2.5 reaches the owner as the
                    // one-element array {2.5}, which fills argument 0 of the result pattern.
                    if(value==null) {
                        value = Double.NaN;
                    }
                    if (!(value instanceof Object[])) {
                        value = new Object[]{value};
                    }
                    valueDirty=false;
                }
                textObject.setValue(value);
            } catch (ScriptingException e) {
                Dialogs.showScriptError(SketchpadResources.formatMessage("invalid-script.expression-glue", textObject), e);
                textObject.setValue(new Object[]{"<font color='red'>" + e.getMessage() + "</font>"});
                valid = false;
            }
        }

    }

    /**
     * Supplies the four style declarations and the alignment from this glue's own fields; the
     * caller supplies everything else.
     */
    public String buildFormatPattern
            (boolean showPrefix, String prefix, boolean showFormula, String formula, boolean showResult,
             String resultFormatPattern, boolean showSuffix, String suffix, boolean lightweight) {

        return buildFormatPattern(prefixStyle.toStyleDeclaration(),
                formulaStyle.toStyleDeclaration(),
                resultStyle.toStyleDeclaration(),
                suffixStyle.toStyleDeclaration(),
                alignment,
                showPrefix,
                prefix,
                showFormula,
                formula,
                showResult,
                resultFormatPattern,
                showSuffix,
                suffix,
                lightweight);
    }

    /**
     * Builds the HTML as one paragraph. For alignment 2, prefix "Sum: ", formula a+b, result
     * pattern {0,number,#.000} and suffix cm, all shown, unstyled and not lightweight, it returns
     * <html><head></head><body><p align="center">Sum: a+b&nbsp;=
     * {0,number,#.000}&nbsp;cm</p></body></html>.
     */
    public static String buildFormatPattern
            (String prefixStyle,
             String formulaStyle,
             String resultStyle,
             String suffixStyle,
             int alignment,
             boolean showPrefix,
             String prefix,
             boolean showFormula,
             String formula,
             boolean showResult,
             String resultFormatPattern,
             boolean showSuffix,
             String suffix,
             boolean lightweight) {
        StringBuilder buf = new StringBuilder(300);
        // The Formatter writes into buf, so direct appends and formatted writes land in the same
        // buffer in call order.
        Formatter f = new Formatter(buf);
        String align = "left";
        switch (alignment) {
            case 0:
                align = "left";
                break;
            case 2:
                align = "center";
                break;
            case 1:
                align = "right";
                break;
            case 3:
                align = "justify";
                break;
        }
        f.format("<html><head></head><body><p align=\"%1$s\">", align);
        // An empty prefix is skipped even when showPrefix is true; unstyled prefix text is
        // appended as it is instead of going through the Formatter.
        if (showPrefix && prefix.length() > 0) {
            if (prefixStyle.length() > 0) {
                f.format("<font style=\"%1$s\">%2$s</font>", prefixStyle, prefix);
            } else {
                buf.append(prefix);
            }
        }
        // The formula is written even when it is empty, and the trailing = appears only when a
        // result follows.
        if (showFormula) {
            if (formulaStyle.length() > 0) {
                if (showResult) {
                    f.format("<font style=\"%1$s\">%2$s&nbsp;= </font>", formulaStyle, formula);
                } else {
                    f.format("<font style=\"%1$s\">%2$s </font>", formulaStyle, formula);
                }
            } else {
                if (showResult) {
                    f.format("%1$s&nbsp;= ", formula);
                } else {
                    f.format("%1$s ", formula);
                }
            }
        }
        //now if result should not be shown no result format will be added to pattern
        if (showResult) {
            // The suffix is written only inside this block, so hiding the result also hides the
            // suffix whatever showSuffix says.
            if (resultStyle.length() > 0) {
                f.format("<font style=\"%1$s\" >", resultStyle);
            }
            // A lightweight owner gets an object-ref whose ref-id is ::result: followed by the
            // pattern; any other owner gets the pattern text itself.
            if (lightweight) {
                f.format("<object-ref ref-id=\"%1$s%2$s\" ></object-ref>", "::result:", resultFormatPattern);
            } else {
                buf.append(resultFormatPattern);
            }
            if (showSuffix) {
                if (suffixStyle.length() > 0) {
                    f.format("&nbsp;<font style=\"%1$s\">%2$s</font>", suffixStyle, suffix);
                } else {
                    f.format("&nbsp;%1$s", suffix);
                }
            }
            if (resultStyle.length() > 0) {
                buf.append("</font>");
            }
        }
        buf.append("</p></body></html>");
        return buf.toString();
    }

    /**
     * True when target is a direct parent, or when any parent reports depending on it, which makes
     * the check follow the parents' own dependencies.
     */
    public boolean isDepends(ICanvasObject target) {
        if (getParentList().contains(target)) {
            return true;
        }
        for (Iterator it = getParentList().iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            //check if parent depends on the target
            if (parent.doesDependOn(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty parent list counts as valid.
     */
    public boolean isParentsValid() {
        for (Iterator it = getParentList().iterator(); it.hasNext();) {
            ICanvasObject object = (ICanvasObject) it.next();
            if (!object.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moving a parent never moves the text along; only a direct move shifts it.
     */
    public Vector2D transferMovement(ICanvasObject sourceParent, Vector2D movement) {
        //do nothing
        return Vector2D.ZERO;
    }

    /**
     * Shifts the owner by the full movement and reports all of it as applied.
     */
    public Vector2D move(Vector2D movement) {
        IComponentObject component = (IComponentObject) getControlledObject();
        component.shiftLocation(movement);
        return movement;
    }

    /**
     * Rewrites the old parent's uid to the new one in the script and returns true, without
     * regenerating the formula text as setParent may. Returns false and changes nothing when
     * oldParent is not a parent.
     */
    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
        if (getParentList().contains(oldParent)) {
            try {
                setScriptletSource(getScriptletSource().replaceIds(Collections.singletonMap(oldParent.getUid(), newParent.getUid())));
                return true;
            } catch (ScriptSourceException e) {
                throw new ObjectSubstitutionException(e);
            }
        }
        return false;
    }

    /**
     * Replaces parent i by rewriting its uid inside the script. For a non-JavaScript script with
     * formulaByExpression set, the formula is regenerated as well.
     */
    @Override
    public void setParent(int i, ICanvasObject parent) throws ObjectSubstitutionException {
        ICanvasObject oldParent = (ICanvasObject) getParentList().get(i);
        try {
            ScriptSource script = getScriptletSource().replaceIds(Collections.singletonMap(oldParent.getUid(), parent.getUid()));
            if (ScriptSourceType.JAVA_SCRIPT != script.getType() && formulaByExpression) {
                setScriptAndFormula(script);
            } else {
                setScriptletSource(script);
            }
        } catch (ScriptSourceException e) {
            throw new ObjectSubstitutionException(e);
        }
    }

    /**
     * Parents are written as a uid-to-object map so that the reader constructor can detect uids
     * that changed while loading.
     */
    @Override
    public void save(NodeWriter writer) throws StorageException {
        super.save(writer);
        writer.openChild("expression").put(getScriptletSource());
        // save parent list as map(String -> ICanvasObject)
        List parents = getParentList();
        Map parentsMap = new HashMap(parents.size() * 2 / 3);
        for (Iterator it = parents.iterator(); it.hasNext();) {
            ICanvasObject parent = (ICanvasObject) it.next();
            parentsMap.put(parent.getUid(), parent);
        }
        writer.openChild("parents").put(parentsMap);
        writer.openChild("result-format-pattern").putString(resultFormatPattern);
        writer.openChild("prefix").putString(prefix);
        writer.openChild("suffix").putString(suffix);
        writer.openChild("formula").putString(formula);
        writer.openChild("formula-by-expression").putBoolean(formulaByExpression);
        writer.openChild("show-formula").putBoolean(showFormula);
        writer.openChild("show-result").putBoolean(showResult);
        writer.openChild("show-prefix").putBoolean(showPrefix);
        writer.openChild("show-suffix").putBoolean(showSuffix);
        writer.openChild("alignment").putInt(alignment);
        prefixStyle.save(writer.openChild("prefix-style"));
        formulaStyle.save(writer.openChild("formula-style"));
        resultStyle.save(writer.openChild("result-style"));
        suffixStyle.save(writer.openChild("suffix-style"));
    }


    /**
     * Keeps the script in step with a renamed object; if the rewrite fails, the old script and its
     * reference to the old uid stay unchanged.
     */
    @Override
    public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
        super.objectUidChanged(object, oldUid, newUid);
        //update script
        if (!oldUid.equals(newUid)) {
            ScriptSource script = getScriptletSource();
            try {
                script = script.replaceIds(Collections.singletonMap(oldUid, newUid));
                if (ScriptSourceType.JAVA_SCRIPT != script.getType() && formulaByExpression) {
                    setScriptAndFormula(script);
                } else {
                    setScriptletSource(script);
                }
            } catch (ScriptSourceException e) {
            }
        }
    }

    /**
     * A change of a parent or of the hierarchy only marks the value dirty, and the script is
     * evaluated again on the next validate.
     */
    @Override
    public void objectChanged(ICanvasObject object) {
        super.objectChanged(object);
        //mark value dirty because parents can be changed
        markValueDirty();
    }

    @Override
    public void hierarchyChanged(ICanvasObject parent) {
        super.hierarchyChanged(parent);
        markValueDirty();
    }

    @Override
    public void hierarchyChanged(ICanvasObject parent, ICanvasObject before, ICanvasObject after) {
        super.hierarchyChanged(parent, before, after);
        markValueDirty();
    }

    public ScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    /**
     * Only TextObject owners are accepted; any other canvas object fails the cast with
     * ClassCastException.
     */
    @Override
    public void attach(ICanvasObject canvasObject) {
        attach((TextObject) canvasObject);
    }
}
