/*
 * Change listener that, on every event, marks its ExpressionGlue's script and value dirty, sets it
 * valid, and invalidates the hierarchy of the controlled TextObject when one is attached.
 */
package rus.sketchpad.model.impl.decorative.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GlueChangeListener implements ChangeListener {
	final ExpressionGlue owner;

	GlueChangeListener(ExpressionGlue owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent changeEvent) {
		owner.scriptDirty = true;
		owner.valid = true;
		owner.markValueDirty();

		if (owner.getControlledObject() != null)
			((TextObject) owner.getControlledObject()).invalidateHierarchy();
	}
}
