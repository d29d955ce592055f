package sketchpad.gui.components;

import java.awt.CardLayout;

/** Карточная раскладка, задаваемая в swixml как <code>cardlayoutex</code>. */
public class CardLayoutEx extends CardLayout {
	public CardLayoutEx() {
	}

	public CardLayoutEx(int hgap, int vgap) {
		super(hgap, vgap);
	}
}
