/*
 * Supplies a script template that accepts any object list and returns fixed script text from
 * resources.
 */
package actions;

import java.util.List;

import rus.sketchpad.global.SketchpadResources;

class ReloadScriptTemplate implements ScriptTemplate {
	final ScriptTemplateTool owner;

	ReloadScriptTemplate(ScriptTemplateTool owner) {
		this.owner = owner;
	}

	public String getName() {
		return SketchpadResources.getString("controllers.script-template-reload.name");
	}

	/**
	 * The list is not read, so every call returns the same resource string, even for an empty
	 * list.
	 */
	public String buildScript(List objects) {
		return SketchpadResources.getString("controllers.script-template-reload.script");
	}

	public boolean isApplicable(List objects) {
		return true;
	}
}
