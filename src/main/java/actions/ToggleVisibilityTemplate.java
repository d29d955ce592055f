/*
 * Supplies a template for any non-empty object list that writes a toggleObjectsVisibility call
 * listing every object's UID.
 */
package actions;

import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

class ToggleVisibilityTemplate implements ScriptTemplate {
	final ScriptTemplateTool owner;

	ToggleVisibilityTemplate(ScriptTemplateTool owner) {
		this.owner = owner;
	}

	public String getName() {
		return SketchpadResources.getString("controllers.script-template-toggle.name");
	}

	/**
	 * For UIDs 4 and 7 this builds "toggleObjectsVisibility(  4, 7);". Every UID is preceded by a
	 * space, and a comma goes between UIDs but not after the last one.
	 */
	public String buildScript(List objects) {
		StringBuffer result = new StringBuffer(200);
		result.append("toggleObjectsVisibility( ");
		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			ICanvasObject obj = (ICanvasObject)iter.next();
			result.append(" ").append(obj.getUid());
			if(iter.hasNext()) {
				result.append(",");
			}
		}

		result.append(");");

		return result.toString();
	}

	public boolean isApplicable(List objects) {
		return !objects.isEmpty();
	}
}
