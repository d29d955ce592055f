/*
 * Gives a fixed set of five named border kinds for styles to store, and turns each into a Swing
 * Border on demand.
 */
package rus.sketchpad.view.styles;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import rus.sketchpad.helpers.EnumType;

/**
 * EnumBorder - ссылка на бордюр, который можно нарисовать вокруг объекта.
 */
public class EnumBorder extends EnumType {
	/**
	 * The constructor is private, so these five constants are the only instances and createBorder
	 * can compare them by identity.
	 */
	public static final EnumBorder EMPTY = new EnumBorder("enumborder.empty");
	public static final EnumBorder ETCHED = new EnumBorder("enumborder.etched");
	public static final EnumBorder LOWERED_BEVEL = new EnumBorder("enumborder.lowered-bevel");
	public static final EnumBorder RAISED_BEVEL = new EnumBorder("enumborder.raised-bevel");
	public static final EnumBorder BUTTON = new EnumBorder("enumborder.button");

	private EnumBorder(String name) {
		super(name);
	}

	static {
		// Assigning a static final field by simple name before its textual declaration is legal
		// Java; the block runs after the five constants are created.
		Border border = BorderFactory.createLoweredBevelBorder();
		GRAY_LOWERED_BEVEL = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.GRAY), border);
	}

	// общий экземпляр вдавленной рамки с серой линией вокруг
	private static final CompoundBorder GRAY_LOWERED_BEVEL;

	public Border createBorder() {
		if (this == EMPTY) {
			return BorderFactory.createEmptyBorder();
		}
		if (this == ETCHED) {
			return BorderFactory.createEtchedBorder();
		}
		if (this == RAISED_BEVEL) {
			return BorderFactory.createRaisedBevelBorder();
		}

		if (this == LOWERED_BEVEL) {
			// Returns one shared compound border, a gray line around a lowered bevel, instead of
			// building a new one each call.
			return GRAY_LOWERED_BEVEL;
		}
		if (this == BUTTON) {
			// Read from UIManager at call time, so it follows the current look and feel and is
			// null if that key is not defined.
			return UIManager.getBorder("Button.border");

		}
		throw new IllegalArgumentException("Can't recognize border type:\'" + getName() + "'");
	}
}
