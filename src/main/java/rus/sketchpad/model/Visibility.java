package rus.sketchpad.model;

import rus.sketchpad.helpers.EnumType;

/**
 * This class represent some extended visibility state of canvas
 * object. There are several visibility states: visible, hidden,
 * or superhidden.
 * 'hidden' means - object is hidden from a sight, however,
 * some objects that was initiated to make object actaully hidden
 * may make it visible at some moment.
 * 'superhidden' means - no intersection ever should selects
 * this object. This is internal state, and no objects can be
 * initiated for this state.
 */
public final class Visibility extends EnumType implements Comparable {
	/**
	 * order ranks VISIBLE above HIDDEN above SUPERHIDDEN. compareTo, max and min follow this
	 * ranking.
	 */
	public final static Visibility VISIBLE = new Visibility("visibility.visible", 2);
	public final static Visibility HIDDEN = new Visibility("visibility.hidden", 1);
	public final static Visibility SUPERHIDDEN = new Visibility("visibility.superhidden", 0);

	public static Visibility forName(String name) {
		return (Visibility) getEnum(Visibility.class, name);
	}

	private Visibility(String key, int order) {
		super(key);
		this.order = order;
	}

	public boolean isVisible() {
		return VISIBLE == this;
	}

	public boolean isActuallyVisible(boolean showHidden) {
		// HIDDEN counts as visible only when showHidden is true. SUPERHIDDEN never does.
		return isVisible() || HIDDEN == this && showHidden;
	}

	private final int order;

	public int compareTo(Object o) {
		Visibility another = (Visibility) o;
		// The result is positive when this is more visible than another.
		return order - another.order;
	}

	public static final Visibility max(Visibility a, Visibility b) {
		// On a tie, a is returned, as it is in min().
		if (a.compareTo(b) < 0) return b;
		else return a;
	}

	public static final Visibility min(Visibility a, Visibility b) {
		if (a.compareTo(b) > 0) return b;
		else return a;
	}
}
