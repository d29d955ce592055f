/*
 * Editor panel that only adds one extra parameter, `objectFilter`, a filter built from the edited
 * canvas object and restricted to `IPointObject`.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import sketchpad.gui.components.EditorPanelBase;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;

public class ReflectedGlueViewController extends EditorPanelBase {

    public ReflectedGlueViewController(JComponent component) {
        super(component);
    }

    @Override
    public Map getAdditionalParameters() {
        ICanvasObject canvasObject = getCanvasObject();
        // A new map is built on every call.
        Map parameters = new HashMap();
        parameters.put("objectFilter", new StraitRefsObjectsFilter(canvasObject, IPointObject.class));
        return parameters;
    }

}
