/*
 * Keeps the property expressions attached to one canvas object, matched by property name, and
 * keeps them in step with that owner. Adding or removing an entry attaches or detaches it and
 * invalidates the owner's hierarchy. attach(parent) must run before new entries are created by
 * name, because that call resolves the scripting context that each new PropertyExpression
 * receives. Several queries walk the parents of all expressions as one flat, ordered sequence, so
 * a single index can address any parent of any entry. save and load move the whole list to and
 * from storage in one value.
 */
package sheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptingContextHolder;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IExpressions;
import rus.sketchpad.model.IPropertyExpression;
import rus.sketchpad.model.PropertyExpression;

/**
 * Property expressions of a canvas object.
 */
final class ExpressionList implements IExpressions {
    /**
     * Target of every expression's attach call and of each invalidateHierarchy call made after the
     * list changes.
     */
    final AbstractCanvasObject owner;
    /**
     * Raw list of IPropertyExpression entries in insertion order, which fixes the order of the
     * flattened parent index.
     */
    final private List expressions;
    /**
     * Stays null until attach resolves it, so expressions created by name before then get a null
     * context.
     */
    private ScriptingContext context;

    ExpressionList(AbstractCanvasObject owner) {
        this.owner = owner;
        expressions = new ArrayList(2);
    };

    private void setContext(ScriptingContext context) {
        this.context = context;
    }

    public int size() {
        return expressions.size();
    }

    /**
     * Duplicates are found with contains, so by equals. The entry is attached before it is stored,
     * and the owner is invalidated only after the list has changed.
     */
    public void add(IPropertyExpression expression) {
        if (expressions.contains(expression)) {
            return; // Silently ignore duplicates, not to make caller to think
                    // about that and put much extra ifs
        }
        expression.attach(owner);
        expressions.add(expression);
            owner.invalidateHierarchy();
    }

    /**
     * Unlike add, a missing entry is an error (IllegalArgumentException) rather than a no-op.
     */
    public void remove(IPropertyExpression expression) {
        if (!expressions.contains(expression)) {
            throw new IllegalArgumentException("Can't remove expression not in list");
        }
        expression.detach();
        expressions.remove(expression);
            owner.invalidateHierarchy();
    }

    /**
     * Read-only view of the live list: callers see later changes but cannot modify it.
     */
    public List getExpressions() {
        return Collections.unmodifiableList(expressions);
    }

    /**
     * Returns the first entry whose name matches. When none matches and create is true, it adds a
     * new empty PropertyExpression through add. Unlike the single-argument overload, the name is
     * matched exactly as given, with no "->" rewriting or trimming.
     */
    public ScriptSource getExpression(String property, boolean create) {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            if (property.equals(expr.getPropertyName()))
                return expr.getExpression();
        }
        if (create) {
            PropertyExpression expr = new PropertyExpression(context, property);
            add(expr);
            return expr.getExpression();
        }
        return null;
    }

    public ScriptSource getExpression(String property) {
        // "->" is rewritten to "." and the name is trimmed, so "a->b " matches a stored name
        // "a.b".
        property = property.replaceAll("->", ".").trim();

        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expression = (IPropertyExpression)iter.next();
            if (property.equals(expression.getPropertyName()))
                return expression.getExpression();
        }
        return null;
    }

    /**
     * A null expression means delete: an existing entry is removed, and nothing is added when no
     * entry matches. A non-null value replaces the source of the first matching entry or adds a
     * new entry with the current context.
     */
    public void setExpression(String property, ScriptSource expression) {
        property = property.replaceAll("->", ".").trim();
        boolean exprToSet = expression != null;

        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            if (property.equals(expr.getPropertyName())) {
                if (!exprToSet) // No expression to set, so remove existing expression.
                    remove(expr);
                else
                    expr.setExpression(expression);
                // Returning at once keeps the iterator from being advanced after remove has
                // changed the list.
                return;
            }
        }

        // Not found, if need to set, add.
        if (exprToSet) {
            add(new PropertyExpression(context, property, expression));
        }
    }


    /**
     * Same as the ScriptSource overload, but the text is first wrapped with createJavaScript.
     * Whenever that call yields null, the effect is a removal.
     */
    public void setExpression(String property, String expression) {
        property = property.replaceAll("->", ".").trim();
        ScriptSource script = ScriptSource.createJavaScript(expression);
        boolean exprToSet = script != null;

        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();

            if (property.equals(expr.getPropertyName())) {
                if (!exprToSet) // No expression to set, so remove existing expression.
                    remove(expr);
                else
                    expr.setExpression(script);
                return;
            }
        }

        // Not found, if need to set, add.
        if (exprToSet) {
            add(new PropertyExpression(context, property, script));
        }
    }

    /**
     * Removes only the first entry with exactly this name, through remove, so it is detached and
     * the owner invalidated. Unknown names are ignored.
     */
    public void clear(String property) {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            if (property.equals(expr.getPropertyName())) {
                remove(expr);
                return;
            }
        }
    }

    /**
     * Detaches every entry, empties the list, then invalidates the owner once instead of once per
     * entry.
     */
    public void clear() {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            expr.detach();
        }
        expressions.clear();
        owner.invalidateHierarchy();
    }

    /**
     * The context comes from the parent itself if it holds one, otherwise from the parent's owner.
     * A parent with neither throws IllegalStateException before any state changes.
     */
    public void attach(ICanvasObject parent) {
        ScriptingContext contextCandidate;
        if (parent instanceof ScriptingContextHolder)
            contextCandidate = ((ScriptingContextHolder) parent).getScriptingContext();
        else if (parent.getOwner() != null)
            contextCandidate = parent.getOwner().getScriptingContext();
        else
            throw new IllegalStateException("Can't find scriptingContext:" + parent);

        // The context is set before the entries are attached, so later creations by name use the
        // same context as this parent.
        setContext(contextCandidate);
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            expr.attach(parent);
        }
    }

    public void detach() {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            expr.detach();
        }
    }

    final boolean isEmpty() {
        return expressions.isEmpty();
    }

    /**
     * True as soon as any one expression reports a dependency on obj.
     */
    final boolean isDepends(ICanvasObject obj) {
        if (expressions.isEmpty())
            return false;

        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            if (expr.isDepends(obj))
                return true;
        }
        return false;
    }

    /**
     * True for an empty list. Otherwise every expression must report valid parents.
     */
    final boolean isParentsValid() {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            if (!expr.isParentsValid())
                return false;
        }
        return true;
    }

    /**
     * Sets the parent at the given index, counting the parents of all expressions in order.
     * @param parentIndex - index over the parents of all expressions
     * @param newParent - new parent
     * @return true - whether some expression took the index.
     */
    final boolean setParentAt(int parentIndex, ICanvasObject newParent) {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();

            // Example: entries with 2 and 3 parents and index 3. The first entry has 3 >= 2, so
            // the index drops to 1. The second entry has 1 < 3, so its parent 1 is set and true is
            // returned.
            List parents = expr.getParents();
            if (parentIndex < parents.size()) {
                expr.setParent(parentIndex, newParent);
                return true;
            } else {
                parentIndex -= parents.size();
            }
        }
        return false;
    }

    final boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) {
        boolean result = false;

        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            // The call comes before the ||, so every expression is asked to substitute even after
            // an earlier one returned true.
            result = expr.substitute(oldParent, newParent) || result;
        }
        return result;
    }

    final void validate() {
        for (Iterator iter = expressions.iterator(); iter.hasNext(); ) {
            IPropertyExpression expr = (IPropertyExpression)iter.next();
            expr.validate();
        }
    }

    /**
     * Bare iterator over the live list with no read-only wrapper.
     */
    final Iterator iterator() {
        return expressions.iterator();
    }

    /**
     * Resolves the index through the same flattened parent order as setParentAt. An index past the
     * total throws, and the message shows what is left of the index after the subtractions.
     */
    final Class getParentType(int parentIndex) {
        int size = expressions.size();
        for (int i = 0; i < size; i++) {
            IPropertyExpression expr = (IPropertyExpression) expressions.get(i);

            List parents = expr.getParents();
            if (parentIndex < parents.size()) {
                return expr.getParentType(parentIndex);
            } else {
                parentIndex -= parents.size();
            }
        }
        throw new IllegalArgumentException("Too big index :" + parentIndex + " then size = " + size);
    }

    final void save(NodeWriter nout) throws StorageException {
        // The whole list is written as a single value, and load reads it back the same way.
        nout.put(expressions);
    }

    final void load(NodeReader nin) throws StorageException {
        // A missing value reads as an empty list. Loaded entries go straight into the list,
        // bypassing add's duplicate check and attach call, and the owner is invalidated once per
        // entry.
        for (Iterator iter = ((List)nin.getObjectOr(Collections.EMPTY_LIST)).iterator(); iter.hasNext(); ) {
            IPropertyExpression pe = (IPropertyExpression)iter.next();
            expressions.add(pe);
            owner.invalidateHierarchy();
        }
    }
}
