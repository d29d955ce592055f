/*
 * A canvas component that shows a one-variable function such as f(x) and evaluates it through its
 * own root scripting context. The script source is the single record of which objects the function
 * uses. recalculate calls syncDependencies, which, when dependenciesDirty is set, rebuilds
 * dependencyObjects from the context's detected dependencies and links the dependency trackers
 * both ways. Listeners built in the instance initializer mark that list stale or request
 * reparsing, and ParentList presents those dependencies ahead of the base parents. Replacing a
 * parent is done by rewriting uids in the source, and eval sets the variable before each
 * evaluation.
 */
package app.functions;

import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import app.sketchpad.scripting.ScriptSourceType;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingContextHolder;
import app.sketchpad.scripting.ScriptingException;

import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.Named;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.gui.components.helpers.ReadOnlyCaret;
import rus.sketchpad.helpers.StyleAttributes;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IObjectStateListener;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.decorative.components.BaseTextComponent;
import rus.sketchpad.model.impl.decorative.components.InvalidationLevel;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.ComponentStyle;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/functions/FunctionObject.xml")
public class FunctionObject extends BaseTextComponent implements ScriptingContextHolder, IObjectStateListener {
    private static final Log log = LogFactory.getLog(FunctionObject.class);

    public static final String HINT_FUNCTION = "function";

    private final StyleAttributes attributes = new StyleAttributes();
    private final MathMLEditorPane editor = new MathMLEditorPane();

    final ScriptingContext scriptingContext;
    /**
     * Canvas objects the script currently refers to, in the order they were detected. Only
     * syncDependencies rebuilds it; ParentList, getParentType, setParent and transferMovement read
     * it.
     */
    final ArrayList dependencyObjects;

    /**
     * True when dependencyObjects may no longer match the script. It is set on creation, on a
     * script change, on a variable rename and on attach, and cleared once syncDependencies
     * rebuilds the list.
     */
    transient boolean dependenciesDirty;
    private final ChangeListener scriptChangeListener;
    private final ChangeListener attributesChangeListener;
    private final IObjectStateListener dependencyListener;
    private final List parentList;

    private String functionName;
    private String variableName;

    {
        // Runs before either constructor body, so the listeners exist by the time the constructors
        // register them. The editor is a display only and cannot be edited.
        editor.setEditable(false);
        editor.setCaret(new ReadOnlyCaret());

        dependencyObjects = new ArrayList(10);

        // Starting dirty makes the first recalculate build the dependency list.
        dependenciesDirty = true;
        scriptChangeListener = new FunctionChangeListener(this);
        attributesChangeListener = new ReparseListener(this);
        dependencyListener = new DependencyStateListener(this);
        parentList = new ParentList(this);

        functionName = "f";
        variableName = "x";
    }

    public FunctionObject(final ScalarFunctionComponent factory, final ScriptingContext scriptingContext, final ScriptSource source,
                          final String name, final Vector2D position, final ComponentStyle style,
                          final EditableItem resource) {
        super(factory, "scalar-function", "ScalarFunction", name, position, style, resource);

        // Both constructors work on the root of the given context and register this object as its
        // scope object.
        this.scriptingContext = scriptingContext.getRootContext();
        this.scriptingContext.setScopeObject(this);
        this.scriptingContext.setName(name);
        this.scriptingContext.setScriptSource(source);
        this.scriptingContext.addChangeListener(scriptChangeListener);
        this.attributes.addChangeListener(attributesChangeListener);
    }

    public FunctionObject(final ScalarFunctionComponent factory, final NodeReader node) throws StorageException {
        super(factory, "scalar-function", "ScalarFunction", node);

        // The stored context is read under "scripting-context", and its name is set to this
        // object's uid rather than to a display name.
        this.scriptingContext = ((ScriptingContext)node.getValue("scripting-context")).getRootContext();
        this.scriptingContext.setScopeObject(this);
        this.scriptingContext.setName(getUid());

        final ScriptSource source = ScriptSource.read(node.getChild("source"));
        this.scriptingContext.setScriptSource(source);

        this.scriptingContext.addChangeListener(scriptChangeListener);

        // The initializer's values "x" and "f" are passed as the defaults.
        this.variableName = node.getChild("undependent-variable").getString(variableName);
        this.functionName = node.getChild("label").getString(functionName);

        final NodeReader attrsNode = node.getChild("attributes");
        // Stored attributes are used only when a font was saved; otherwise the colour and font
        // come from the component style.
        if (attrsNode.getChild("font").hasValue()) {
            this.attributes.load(attrsNode);
        } else {
            final ComponentStyle style = (ComponentStyle)getStyle();
            this.attributes.setColor(style.getColor());
            this.attributes.setFont(style.getFont());
        }
        // Registered after loading, so filling the attributes here raises no reparse.
        this.attributes.addChangeListener(attributesChangeListener);
    }

    public StyleAttributes getAttributes() {
        validate();
        return attributes;
    }

    public String getVariableName() {
        validate();
        return variableName;
    }

    /**
     * An equal name does nothing. A new name marks the dependency list stale, because an object
     * whose uid matches the variable name is left out of that list.
     */
    public void setVariableName(final String name) {
        if (!this.variableName.equals(name)) {
            scriptingContext.getVariableValue(this.variableName);
            this.variableName = name;
            dependenciesDirty = true;
            invalidate(InvalidationLevel.REPARSE);
        }
    }

    public String getFunctionName() {
        validate();
        return functionName;
    }

    /**
     * Changing only the label needs a reparse, not a dependency rebuild.
     */
    public void setFunctionName(final String name) {
        if (!this.functionName.equals(name)) {
            this.functionName = name;
            invalidate(InvalidationLevel.REPARSE);
        }
    }

    @Override
    public void recalculate() {
        // Dependencies are brought up to date before the base recalculation runs.
        syncDependencies();
        super.recalculate();
    }

    @Override
    public List getParents() {
        validate();
        return parentList;
    }

    @Override
    public boolean doesDependOn(final ICanvasObject object) {
        // Besides the base parents, a dependency counts if it is the object itself or depends on
        // it. This is checked recursively through each dependency's doesDependOn.
        if (super.doesDependOn(object)) {
            return true;
        }

        validate();

        for (Iterator i = dependencyObjects.iterator(); i.hasNext();) {
            final ICanvasObject parent = (ICanvasObject)i.next();
            if (object == parent || parent.doesDependOn(object)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Class getParentType(final int index) {
        validate();

        if (index < 0) {
            throw new IllegalArgumentException("index can't be < 0 but got " + index);
        }

        // Indices are laid out as in ParentList. With 2 dependencies and 3 base parents, 0 and 1
        // give ICanvasObject, 3 maps to base index 1, and 5 throws.
        final int expressionParentCount = dependencyObjects.size();

        if (index < expressionParentCount) {
            return ICanvasObject.class;
        } else if (index < expressionParentCount + super.getParents().size()) {
            return super.getParentType(index - expressionParentCount);
        } else {
            throw new IllegalArgumentException("index can't be >= " + (expressionParentCount + super.getParents().size()) + " but got " + index);
        }
    }

    @Override
    public void setParent(final int index, final ICanvasObject object) throws ObjectSubstitutionException {
        // A script dependency is replaced by swapping its uid for the new object's uid in the
        // source. dependencyObjects is not changed here, and a failed rewrite leaves the source as
        // it was.
        if (index < dependencyObjects.size()) {
            final ICanvasObject oldDependency = (ICanvasObject)dependencyObjects.get(index);
            final ScriptSource oldSource = scriptingContext.getScriptSource();

            try {
                scriptingContext.setScriptSource(oldSource.replaceIds(Collections.singletonMap(oldDependency.getUid(), object.getUid())));
            } catch (ScriptSourceException ignored) {
            }
        } else {
            super.setParent(index, object);
        }
    }

    @Override
    public Vector2D transferMovement(final int index, final Vector2D modelDelta) {
        // Script dependencies take no part in dragging, so they receive zero movement.
        if (index < dependencyObjects.size()) {
            return Vector2D.ZERO;
        } else {
            return super.transferMovement(index, modelDelta);
        }
    }

    public ScriptingContext getScriptingContext() {
        return scriptingContext;
    }

    @Override
    protected JComponent createComponent() {
        return editor;
    }

    @Override
    protected String getSourceText() {
        final ScriptSource source = scriptingContext.getScriptSource();

        // JavaScript sources show only the header, such as f(x). Other sources show f(x) =
        // expression as a formula, falling back to the header when conversion to an expression
        // fails.
        if (source.getType() == ScriptSourceType.JAVA_SCRIPT) {
            return String.format("<html><body>%1$s</body></html>", attributes.decorate(String.format("%1$s(%2$s)", functionName, variableName)));
        }

        try {
            return String.format("<html><body>%1$s</body></html>", attributes.decorate(String.format("<formula formula=\"%1$s(%2$s) = %3$s\" >", functionName, variableName, source.getSourceAs(ScriptSourceType.EXPRESSION))));
        } catch (ScriptSourceException e) {
            log.error(source, e);
            return String.format("<html><body>%1$s</body></html>", attributes.decorate(String.format("%1$s(%2$s)", functionName, variableName)));
        }
    }

    public double eval(final double argument) {
        // Each call sets the variable first, such as x = 2, then evaluates the whole script and
        // converts the result to a double. Script errors are logged and rethrown as
        // RuntimeException.
        validate();

        try {
            scriptingContext.setVariable(variableName, argument);
            final Object o = scriptingContext.evaluate();
            return scriptingContext.toNumber(o);
        } catch (ScriptingException e) {
            log.error("Error in script", e);
            throw new RuntimeException(e);
        }
    }

    protected void syncDependencies() {
        // Does nothing while the list is current.
        if (dependenciesDirty) {
            final DependencyTracker selfTracker = getDependencyTracker();

            // clear dependencies
            for (Iterator i = dependencyObjects.iterator(); i.hasNext();) {
                final ICanvasObject object = (ICanvasObject)i.next();
                // Each old link is undone in both directions, and its listener removed, before the
                // list is cleared, so no former dependency keeps notifying this function.
                object.removeStateChangeListener(dependencyListener);
                final DependencyTracker objectTracker = object.getDependencyTracker();
                selfTracker.removeDependency(DependencyType.CHILD, objectTracker);
                objectTracker.removeDependency(DependencyType.PARENT, selfTracker);
            }
            dependencyObjects.clear();

            // build real dependencies
            for (Iterator i = scriptingContext.getDetectedDependencies().entrySet().iterator(); i.hasNext();) {
                final Map.Entry entry = (Map.Entry)i.next();
                // Each detected object gets the listener and a two-way tracker link, with CHILD
                // recorded on this side and PARENT on the object's side. With variable name x, an
                // object whose uid is x gets neither.
                final ICanvasObject object = (ICanvasObject)entry.getValue();

                // Artificially exclude current variable from dependencies
                if (!variableName.equals(object.getUid())) {
                    object.addStateChangeListener(dependencyListener);
                    final DependencyTracker objectTracker = object.getDependencyTracker();
                    selfTracker.addDependency(DependencyType.CHILD, objectTracker);
                    objectTracker.addDependency(DependencyType.PARENT, selfTracker);
                    dependencyObjects.add(object);
                }
            }

            // Cleared only after the rebuild, so an exception partway through leaves the list
            // marked for another attempt.
            dependenciesDirty = false;
        }
    }

    @Override
    public void attach(final IFrame frame) {
        super.attach(frame);
        // Attaching to a frame forces a fresh dependency build on the next recalculate.
        dependenciesDirty = true;
        scriptingContext.invalidate2();
    }

    @Override
    public void detach() {
        super.detach();
        scriptingContext.detach();
    }

    @Override
    public void save(final NodeWriter writer) throws StorageException {
        // The child names match those read by the loading constructor: source,
        // undependent-variable, label and attributes.
        super.save(writer);
        writer.openChild("source").put(scriptingContext.getScriptSource());
        writer.openChild("undependent-variable").putString(variableName);
        writer.openChild("label").putString(functionName);
        attributes.save(writer.openChild("attributes"));
    }

    @Override
    public void objectUidChanged(final ICanvasObject source, final String oldUid, final String newUid) {
        final ScriptSource oldSource = scriptingContext.getScriptSource();

        try {
            scriptingContext.setScriptSource(oldSource.replaceIds(Collections.singletonMap(oldUid, newUid)));
        } catch (ScriptSourceException ignored) {
        }

        invalidate();
    }

    @Override
    public void objectUidChanging(final ICanvasObject source, final String oldUid, final String newUid) throws PropertyVetoException {
    }

    @Override
    public void hierarchyChanged(final ICanvasObject source, final ICanvasObject parent, final ICanvasObject child) {
        invalidate();
    }

    @Override
    public void hierarchyChanged(final ICanvasObject source) {
        invalidate();
    }

    @Override
    public void objectChanged(final ICanvasObject source) {
        invalidate();
    }

    /**
     * Gives ParentList access to the base parents, which it cannot reach through super.
     */
    List getSuperParents() {
        return super.getParents();
    }
}
