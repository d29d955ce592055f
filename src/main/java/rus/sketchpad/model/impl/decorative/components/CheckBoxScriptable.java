/*
 * Script wrapper for a checkbox that sets how the checkbox converts to a primitive in Rhino
 * scripts. Missing or string hints give its text, number hints give 1.0 or 0.0, and boolean hints
 * give the selection state.
 */
package rus.sketchpad.model.impl.decorative.components;

import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;

import scripting.bridge.HostObject;

class CheckBoxScriptable extends HostObject {
    /**
     * Shared boxed results, so a numeric conversion returns one of two fixed Double instances.
     */
    public static final Double CHECKED_VALUE = new Double(1.0);
    public static final Double UNCHECKED_VALUE = new Double(0.0);

    public CheckBoxScriptable(Scriptable scope, CheckboxObject component) {
        super(scope, component);
    }

    @Override
    public Object getDefaultValue(Class hint) {
        CheckboxObject h = (CheckboxObject)wrapped;
        if (hint == null || hint == ScriptRuntime.StringClass) {
            return h.getText();
        }
        if (hint == org.mozilla.javascript.ScriptRuntime.NumberClass) {
            if (h.isSelected()) {
                return CHECKED_VALUE;
            } else {
                return UNCHECKED_VALUE;
            }
        }
        if (hint == org.mozilla.javascript.ScriptRuntime.BooleanClass) {
            return h.isSelected();
        }
        // Any other hint falls back to HostObject's default conversion.
        return super.getDefaultValue(hint);
    }
}
