/*
 * Binds one named property of a target canvas object to a script held in a scripting context, and
 * copies the script's value into that property. The objects the script refers to become its
 * parents: they are found lazily from the script whenever the dirty flag is set, and this object
 * listens to each of them so that any parent change invalidates the target. attach must run before
 * validate or any listener callback, since those use the target. save stores the property name,
 * the script and a uid-keyed parents map, which the reader constructor uses to rebuild the
 * binding.
 */
package rus.sketchpad.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import org.apache.commons.beanutils.PropertyUtils;

import rus.sketchpad.global.SketchpadResources;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import app.sketchpad.scripting.ScriptingContext;
import app.sketchpad.scripting.ScriptSource;
import app.sketchpad.scripting.ScriptSourceException;
import rus.sketchpad.view.Dialogs;

/**
 * Bind one of the target's properties to some expression.
 */
public final class PropertyExpression implements IObjectStateListener, IPropertyExpression {
	private final static Log log = LogFactory.getLog(PropertyExpression.class);

	/**
	 * Cleared after the first failure to evaluate or convert the script, so later validate calls
	 * do nothing; no shown code sets it back to true.
	 */
	boolean evaluable = true;

	private ICanvasObject target;
	private String propertyName;
	private ScriptingContext scriptingContext;

	/**
	 * Objects the script depends on, never including the target; this object is registered as a
	 * state listener on each entry for as long as it stays in the list.
	 */
	private final List parents = new ArrayList(5);
	private final List parentsView = Collections.unmodifiableList(parents); 

	/**
	 * Set when parents must be detected again from the script.
	 */
	transient boolean dirty = true;
	/**
	 * Added to the scripting context in attach and removed in detach.
	 */
	private final ChangeListener scriptingContextListener = new InvalidatingChangeListener(this);

	/**
	 * Both constructors keep the root context of the given context, not the passed context itself.
	 */
	public PropertyExpression(ScriptingContext rootScragers, String propertyName) {
		this.scriptingContext = rootScragers.getRootContext();
		this.propertyName = propertyName;
	}

	public PropertyExpression(ScriptingContext rootScragers, String propertyName, ScriptSource expression) {
		this.scriptingContext = rootScragers.getRootContext();
		this.propertyName = propertyName;
		this.scriptingContext.setScriptSource(expression);
	}

	/**
	 * Keys of the stored parents map are the parents' uids at save time, and values are the
	 * objects as read back. A key that differs from the loaded object's uid is collected as a
	 * rename; for example, key "p1" for an object now named "p7" gives {"p1" -> "p7"}, and every
	 * "p1" in the script becomes "p7".
	 */
	public PropertyExpression(NodeReader reader) throws StorageException {
		ScriptingContext rootScragers = (ScriptingContext) reader.getValue("scripting-context");
		this.propertyName = reader.getChild("property").getString();

		this.scriptingContext = rootScragers.getRootContext();
		ScriptSource expression = ScriptSource.read(reader.getChild("expression"));
		Map parentsMap = (Map) reader.getChild("parents-map").getObject();
		Map pm = new HashMap(5);
		for (Iterator i = parentsMap.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String id = (String) entry.getKey();
			ICanvasObject object = (ICanvasObject) entry.getValue();
			if (!object.getUid().equals(id)) {
				pm.put(id, object.getUid());
			}
		}
		// With no renames, the stored objects are installed as parents directly rather than found
		// by script detection.
		if (pm.isEmpty()) {
			applyExpression(expression, parentsMap.values());			
		}
		else {
			try {
				applyExpression(expression.replaceIds(pm), parentsMap.values());
			}
			catch (ScriptSourceException e) {
				// If the script can't be rewritten, the unchanged script is kept and marked dirty,
				// so parents come from detection instead.
				setExpression(expression);
			}
		}
	}

	public ScriptSource getExpression() {
		return scriptingContext.getScriptSource();
	}

	/**
	 * Does nothing when the source equals the current one; otherwise it marks the parents stale
	 * and invalidates the target's hierarchy if a target is attached.
	 */
	public void setExpression(ScriptSource source) {
		assert source != null : "source can't be null!";
		if (!source.equals(this.scriptingContext.getScriptSource())) {
			this.scriptingContext.setScriptSource(source);
			dirty = true;
			if (getTarget() != null)
				getTarget().invalidateHierarchy();
		}
	}

	/**
	 * Works like setExpression, but installs the given parents instead of marking them stale.
	 */
	private void applyExpression(ScriptSource source, Collection parents) {
		assert source != null : "source can't be null!";
		if (!source.equals(this.scriptingContext.getScriptSource())) {
			this.scriptingContext.setScriptSource(source);
			setParents(parents);
			if (getTarget() != null)
				getTarget().invalidateHierarchy();
		}
	}

	public ICanvasObject getTarget() {
		return target;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public List getParents() {
		// Runs detection first if needed; the view is read-only and shows later changes to the
		// list.
		ensureParents();
		return parentsView;
	}

	public Class getParentType(int parentIndex) {
		// The index is checked after detection, so it is tested against the current parent count.
		ensureParents();
		if (parentIndex < 0 || parentIndex >= parents.size()) {
			throw new IllegalArgumentException("Index should be >=0 && <" + parents.size() + " only");
		}
		return ICanvasObject.class;
	}

	/**
	 * Evaluates the script, converts the value to the property's type, or to Object if that type
	 * is unknown, and writes it. A failure in evaluation or conversion shows a dialog and disables
	 * the expression. A failure while setting the property is only logged and shown.
	 */
	public void validate() {
		if (evaluable) {
			Object obj;
			try {
				ensureParents();
				Object value = scriptingContext.evaluate();
				// check types
				Class type = PropertyUtils.getPropertyType(getTarget(), propertyName);
				if (type != null) { // detection succeded
					obj = scriptingContext.toType(value, type); // type proved
				}
				else {
					obj = scriptingContext.toType(value, Object.class); // generic check
				}
			}
			catch (Exception e) {
				Dialogs.showScriptError(SketchpadResources.formatMessage("invalid-script.property-expression", propertyName, getTarget()), e);
				evaluable = false;
				return;
			}

			try {
				PropertyUtils.setProperty(getTarget(), propertyName, obj);
			}
			catch (Exception e) {
				log.error("Can't set property '" + propertyName + "' in " + target + " to '" + obj + "'", e);
				Dialogs.showScriptError(SketchpadResources.formatMessage("invalid-script.cant-set-property", propertyName, getTarget(),  obj), e);			
			}
		}
	}

	/**
	 * Check if current expression depends on specifie object pointed by o.
	 * @param o object tested.
	 */
	public boolean isDepends(ICanvasObject o) {
		ensureParents();
		// Direct parents are checked first, then each parent is asked whether it depends on o,
		// which covers indirect dependencies.
		if (parents.contains(o)) return true;
		for (Iterator i = this.parents.iterator(); i.hasNext(); ) {
			ICanvasObject ni = (ICanvasObject) i.next();
			if (ni.doesDependOn(o)) return true;
		}
		return false;
	}

	public boolean isParentsValid() {
		// With no parents this returns true.
		ensureParents();
		for (Iterator i = this.parents.iterator(); i.hasNext(); ) {
			ICanvasObject ni = (ICanvasObject) i.next();
			if (!ni.isValid()) return false;
		}
		return true;
	}


	/**
	 * Did nothing if oldParent does not affect this
	 */
	public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Only direct parents count. The old uid is rewritten in the script, and true is still
		// returned if the script fails to parse.
		if (parents.contains(oldParent)) {
			ScriptSource expr = scriptingContext.getScriptSource();
			Map repl = Collections.singletonMap(oldParent.getUid(), newParent.getUid());
			try {
				setExpression(expr.replaceIds(repl));
			}
			catch (ScriptSourceException e) {
				// скрипт не распарсился!
			}
			return true;
		}
		return false;
	}

	/**
	 * Replace the parent at the given index by rewriting its uid in the expression.
	 * @param index
	 * @param newObject
	 */
	public void setParent(int index, ICanvasObject newObject) throws ObjectSubstitutionException {
		// Uses the current list without refreshing it. The rewrite goes through setExpression, so
		// the list is rebuilt on its next use.
		if (parents.size() > index) {
			ScriptSource expr = scriptingContext.getScriptSource();
			Map repl = Collections.singletonMap(((ICanvasObject)parents.get(index)).getUid(), newObject.getUid());
			try {
				setExpression(expr.replaceIds(repl));
			}
			catch (ScriptSourceException e) {
				throw new ObjectSubstitutionException(e);
			}
		}
		else {
			throw new ArrayIndexOutOfBoundsException(""+parents.size()+" parents exists, but "+index+" was asked to replace");
		}
	}

	/**
	 * Initiate scriptingContext for use as property modifier: provide it
	 * with a target object, set its name to uid+[+property+] and so on.
	 * @param target object to be evaluated
	 */
	public void attach(ICanvasObject target) {
		this.target = target;
		// For example, uid "p3" and property "x" give the name "p3[x]".
		scriptingContext.setName(target.getUid() + "[" + propertyName + "]");
		scriptingContext.setScopeObject(this);
		scriptingContext.addChangeListener(this.scriptingContextListener);
		scriptingContext.invalidate2();
		// Forces parents to be detected again against the newly set-up context.
		dirty = true;
	}

	public void detach() {
		// Listeners are removed from the parents, but the list itself is kept.
		this.scriptingContext.detach();
		this.scriptingContext.removeChangeListener(this.scriptingContextListener);
		for (Iterator i = parents.iterator(); i.hasNext(); ) {
			((ICanvasObject) i.next()).removeStateChangeListener(this);
		}
		target = null;
	}

	public String getTypeID() {
		return "property-expression";
	}

	public void save(NodeWriter writer) throws StorageException {
		writer.openChild("property").putString(propertyName);
		writer.openChild("expression").put(scriptingContext.getScriptSource());
		// Keyed by uid, so the reader constructor can spot objects whose uid changed after
		// loading.
		Map parentsMap = new HashMap(parents.size() * 2 / 3);
		for (Iterator i = parents.iterator(); i.hasNext(); ) {
			ICanvasObject object = (ICanvasObject) i.next();
			parentsMap.put(object.getUid(), object);
		}
		writer.openChild("parents-map").put(parentsMap);
	}

	/**
	 * A runtime failure in detection is ignored and the flag is cleared anyway, so a broken script
	 * is not detected again on every call; validate reports the error.
	 */
	private void ensureParents() {
		if (dirty) {
			try {
				detectParents();
			}
			catch (RuntimeException e) {
				// скрипт не компилируется: ошибку покажет validate()
			}
			dirty = false;
		}
	}

	private void detectParents() {
		setParents(scriptingContext.getDetectedDependencies().values());
	}

	/**
	 * Replaces the whole list, removing this listener from the old parents before the new ones are
	 * added.
	 */
	private void setParents(Collection parents) {
		clearParents();
		for (Iterator i = parents.iterator(); i.hasNext(); ) {
			ICanvasObject parent = (ICanvasObject) i.next();
			addParent(parent);
		}
	}

	private void clearParents() {
		for (Iterator i = this.parents.iterator(); i.hasNext(); ) {
			((ICanvasObject) i.next()).removeStateChangeListener(this);
		}
		this.parents.clear();
	}

	private void addParent(ICanvasObject object) {
		// Skips the target, so a script that refers to its own object doesn't make the target
		// listen to itself.
		if (object != this.getTarget()) {
			this.parents.add(object);
			object.addStateChangeListener(this);
		}
	}

	// IObjectStateListener-s

	public void objectUidChanged(ICanvasObject object, String oldUid, String newUid) {
		// After a parent is renamed, the old uid in the script is rewritten to the new one; if the
		// rewrite fails, the script is left as it was.
		this.getTarget().invalidate();
		if (!oldUid.equals(newUid)) {
			ScriptSource expr = this.getExpression();
			try {
				setExpression(expr.replaceIds(Collections.singletonMap(oldUid, newUid)));
			}
			catch (ScriptSourceException e) {
				// really nothing to do
			}
		}
	}

	public void objectUidChanging(ICanvasObject object, String oldUid, String newUid) {
	}

	public void hierarchyChanged(ICanvasObject object) {
		// Any change to a parent invalidates the target, so its property is computed again.
		this.getTarget().invalidate();
	}

	public void objectChanged(ICanvasObject object) {
		this.getTarget().invalidate();
	}

	public void objectChanged(ICanvasObject object, Object extras) {
		this.getTarget().invalidate();
	}
}
