/*
 * Supplies a script template that applies only to exactly two canvas objects and writes a
 * movePointTo call taking their UIDs in list order.
 */
package actions;

import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

class MovePointTemplate implements ScriptTemplate {
	final ScriptTemplateTool owner;

	MovePointTemplate(ScriptTemplateTool owner) {
		this.owner = owner;
	}

	public String getName() {
		return SketchpadResources.getString("controllers.script-template-move.name");
	}

	/**
	 * For objects with UIDs 3 and 5 this returns "movePointTo( 3, 5 );". Any other list size
	 * throws, so callers should check isApplicable first.
	 */
	public String buildScript(List objects) {
		if(objects.size() != 2) {
			throw new IllegalArgumentException("2 objects required");
		}

		StringBuffer buffer = new StringBuffer(200);
		buffer.append("movePointTo( ").append(((ICanvasObject)objects.get(0)).getUid()).
			   append(", ").append(((ICanvasObject)objects.get(1)).getUid()).
			   append(" );");
		return buffer.toString();
	}

	public boolean isApplicable(List objects) {
		return objects.size() == 2;
	}
}
