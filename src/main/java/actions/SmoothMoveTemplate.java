/*
 * A script template that, for exactly two objects, produces a smoothMovePointTo call with their
 * uids and a length of 0.7 converted by the root frame's space with toLocalLength. isApplicable
 * and buildScript share the same count rule.
 */
package actions;

import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

class SmoothMoveTemplate implements ScriptTemplate
{
	final ScriptTemplateTool host;

	SmoothMoveTemplate(ScriptTemplateTool scriptTemplateTool)
	{
		host = scriptTemplateTool;
	}

	public String getName()
	{
		return SketchpadResources.getString("controllers.script-template-smove.name");
	}
	
	
	public String buildScript(List objects)
	{
		// Any other count throws instead of producing a call with missing arguments.
		if(objects.size() != 2)
			throw new IllegalArgumentException("2 objects required");
		
		double deltaId = 0.7;
		double length = host.getActiveSheet().getRootFrame().getSpace().toLocalLength(deltaId);
		
		return String.format("smoothMovePointTo( %1$s, %2$s, %3$s);",
		    ((ICanvasObject)objects.get(0)).getUid(),
		    ((ICanvasObject)objects.get(1)).getUid(),
		    length);
	}

	
	public boolean isApplicable(List objects)
	{
		return objects.size() == 2;
	}
}
