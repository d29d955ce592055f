/*
 * Reacts to any change event by marking the owning property expression as dirty and evaluable,
 * then invalidating that expression's target object.
 */
package rus.sketchpad.model;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class InvalidatingChangeListener implements ChangeListener {
	final PropertyExpression owner;
	
	InvalidatingChangeListener(final PropertyExpression prop) {
		this.owner = prop;
	}

	public void stateChanged(ChangeEvent event) {
		owner.dirty = true;
		owner.evaluable = true;
		owner.getTarget().invalidate();
	}
}
