/*
 * Extends a formula editor with HTML formatting actions bound into each text component's action
 * map, and gives font family and font size their own reset commands. Helpers are pooled across
 * components: getHelper returns a component's existing helper, or else reuses a free one or builds
 * a new one. Each helper built is tracked by a soft reference in a cache. Helpers no longer mapped
 * to any component are detached and moved to a free list for later reuse.
 */
package editor.richtext;

import org.apache.commons.collections.map.ReferenceMap;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.components.editors.FormulaEditor;
import rus.sketchpad.gui.components.editors.UiUpdatable;

/**
 * Manages formatting commands for HTML editor
 */
public class FormattingHelper extends FormulaEditor {

	static final Log log = LogFactory.getLog(FormattingHelper.class);
	
	/**
	 * These three actions are static, so one instance is shared by the action maps of all helpers,
	 * while the other actions are created anew for each bound component.
	 */
	private static final Action fontFamilyAction = new FontFamilyAction("font-family");
	private static final Action fontSizeAction = new FontSizeAction("font-size");
	private static final InsertSymbolAction insertSymbolAction = new InsertSymbolAction();

	/**
	 * Private, so instances come only from getHelper.
	 */
	private FormattingHelper() {
	}
	
	@Override
	protected void bindAdditionalActions(JTextComponent component) {
		super.bindAdditionalActions(component);
		ActionMap actions = component.getActionMap();
		actions.put("font-bold", new TagWrapAction("font-bold", "b"));
		actions.put("font-italic", new TagWrapAction("font-italic", "i"));
		actions.put("font-underline", new TagWrapAction("font-underline", "u"));
		actions.put("text-subscript", new TagWrapAction("text-subscript", "sub"));
		actions.put("text-superscript", new TagWrapAction("text-superscript", "sup"));
		actions.put("left-justify", new TagWrapAction("left-justify", "p"));
		actions.put("center-justify", new TagWrapAction("center-justify", "p", "align='center'"));
		actions.put("right-justify", new TagWrapAction("right-justify", "p", "align='right'"));
		actions.put("align-justify", new TagWrapAction("align-justify", "p", "align='justify'"));
		actions.put("beautify", new BeautifyAction("beautify"));
		actions.put("insert-object-ref", new InsertObjectRefAction("insert-object-ref"));
		actions.put("insert-formula", new InsertFormulaAction("insert-formula"));
		actions.put("foreground-color", new ForegroundColorAction("foreground-color"));
		
		actions.put("font-family", fontFamilyAction);
		actions.put("font-size", fontSizeAction);
		
		actions.put("insert-symbol", insertSymbolAction);
	}
	
	@Override
	protected UiUpdatable createCommand(String id) {
		// Only these two ids get reset commands that clear this helper's combo boxes; any other id
		// goes to the superclass.
		if (id.equals("font-family")) {
			return new FontFamilyResetCommand(this);
		} else if (id.equals("font-size")) {
			return new FontSizeResetCommand(this);
		} else {
			return super.createCommand(id);
		}
	}

//=================================================================================================
// Multiple helpers for multiple text components management

	private static final Map used = new ReferenceMap(2, 2);
	/**
	 * Soft references to every helper created; entries whose helper was reclaimed are dropped by
	 * purgeCache and detachUnused.
	 */
	private static final List cache = new LinkedList();
	/**
	 * Detached helpers waiting for reuse, held strongly here so they are not reclaimed while they
	 * wait.
	 */
	private static final List freeHelpers = new LinkedList();
	
	/**
	 * Returns the helper attached to the component, reusing a free helper
	 * or creating a new one when the component has none yet.
	 */
	public static FormattingHelper getHelper(JTextComponent component) {
		FormattingHelper helper = (FormattingHelper) used.get(component);
		if (helper == null) {
			purgeCache();
			if (freeHelpers.isEmpty()) {
				// Runs only when the free list is empty, so a helper is never added to it twice.
				detachUnused();
			}
			if (!freeHelpers.isEmpty()) {
				helper = (FormattingHelper) freeHelpers.remove(0);
				// Editable and enabled state may have been changed through the previous component,
				// so both are restored before the helper is attached again.
				helper.setEditable(true);
				helper.setEnabled(true);
				log.debug("reuse helper");
			} else {
				helper = new FormattingHelper();
				cache.add(new SoftReference(helper));
				log.debug("create helper #" + cache.size());
			}
			helper.attach(component);
			used.put(component, helper);
		}
		return helper;
	}

	private static void purgeCache() {
		for (Iterator it = cache.iterator(); it.hasNext(); ) {
			SoftReference ref = (SoftReference) it.next();
			if (ref.get() == null) {
				it.remove();
			}
		}
	}
	
	private static void detachUnused() {
		for (Iterator it = cache.iterator(); it.hasNext(); ) {
			SoftReference ref = (SoftReference) it.next();
			FormattingHelper helper = (FormattingHelper) ref.get();
			if (helper == null) {
				it.remove();
			} else if (!used.containsValue(helper)) {
				helper.detach();
				freeHelpers.add(helper);
				log.debug("helper free'd:" + helper);
			}
		}
		log.debug(freeHelpers.size() + " helpers become available so far");
	}
	
}
