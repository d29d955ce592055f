/*
 * Drop-down button whose whole face is filled with the owning picker's rawColor.
 */
package sketchpad.gui.components;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

/** Кнопка, окрашивающаяся в используемый цвет.*/
class ColorFillButton extends PopupButton {
	final ColorPickerPanel owner;

	ColorFillButton(ColorPickerPanel owner, JPopupMenu p) {
		super(p);
		this.owner = owner;
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(owner.rawColor);
		// There is no super call, so the usual button face and text are not drawn over the fill.
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}
