/*
 * Border with a one-pixel frame plus a solid shadow shifted down and right by shadowSize. Insets
 * reserve 1 px at top and left and 1 + shadowSize at bottom and right.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/** Рамка в одну линию с тенью справа и снизу. Компонент может быть null. */
public class ShadowBorder extends AbstractBorder {
	private final int shadowSize;
	private final Color shadowColor;
	private final Color lineColor;

	public ShadowBorder(int shadowSize, Color shadowColor, Color lineColor) {
		this.shadowSize = shadowSize;
		this.shadowColor = shadowColor;
		this.lineColor = lineColor;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color oldColor = g.getColor();
		int w = width - shadowSize;
		int h = height - shadowSize;
		// тень
		g.setColor(shadowColor);
		// Example: a 100x50 area with shadow 3 gives w=97, h=47. The right strip fills x 97-99, y
		// 3-49, and the bottom strip fills x 3-96, y 47-49, leaving the top-right and bottom-left
		// corners bare.
		g.fillRect(x + w, y + shadowSize, shadowSize, h);
		g.fillRect(x + shadowSize, y + h, w - shadowSize, shadowSize);
		// рамка
		g.setColor(lineColor);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(oldColor);
	}

	public Insets getBorderInsets(Component c) {
		return getBorderInsets(c, new Insets(0, 0, 0, 0));
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = 1;
		insets.bottom = insets.right = 1 + shadowSize;
		return insets;
	}
}
