/*
 * Stores values into a SimpleNode tree with Visibility.HIDDEN rewritten to Visibility.SUPERHIDDEN
 * and every other value passed through unchanged. Because createChild returns the same filter
 * type, the rewrite also applies to every child node created beneath it.
 */
package rus.sketchpad.helpers;

import persistence.SimpleNode;
import rus.sketchpad.model.Visibility;

public class HiddenVisibilityFilter extends SimpleNode {
	@Override
	public void put(Object o) {
		if (o == Visibility.HIDDEN) {
			super.put(Visibility.SUPERHIDDEN);
		} else {
			super.put(o);
		}
	}

	@Override
	protected SimpleNode createChild() {
		return new HiddenVisibilityFilter();
	}

}
