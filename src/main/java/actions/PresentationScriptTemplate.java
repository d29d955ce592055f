/*
 * Script template that builds a presentation call listing the given objects' uids; it applies to
 * any non-empty object list.
 */
package actions;

import java.util.Iterator;
import java.util.List;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.model.ICanvasObject;

class PresentationScriptTemplate implements ScriptTemplate {

    final ScriptTemplateTool owner;


    PresentationScriptTemplate(ScriptTemplateTool owner) {
        this.owner = owner;
    }

    public String getName() {
        return SketchpadResources.getString("controllers.script-template-presentation.name");
    }

    /**
     * The uids are separated by a literal 1000 argument. For objects with uids A and B the result
     * is presentation(  A, 1000, B); and an empty list throws.
     */
    public String buildScript(List objects) {
        if (objects.isEmpty()) throw new IllegalArgumentException("Should be at least 1 object");
        StringBuffer buffer = new StringBuffer(200);
        buffer.append("presentation( ");
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
        	ICanvasObject object = (ICanvasObject) iterator.next();
            buffer.append(" ").append(object.getUid());
            if (iterator.hasNext()) buffer.append(", 1000,");
        }
        buffer.append(");");
        return buffer.toString();
    }

    public boolean isApplicable(List objects) {
        return !objects.isEmpty();
    }
}
