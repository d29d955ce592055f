/*
 * Icon that paints a flat swatch of the current color at a fixed size. When the color is
 * translucent, it first draws a white and light-gray checkerboard underneath so the alpha shows.
 */
package sketchpad.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/** Образец цвета. Прозрачность видна на фоне шахматной клетки. */
public class ColorPreviewIcon implements Icon {
	private static final int CELL = 5;

	private Color color;
	private final int iconWidth;
	private final int iconHeight;

	public ColorPreviewIcon(int iconWidth, int iconHeight) {
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (color == null) return;
		if (color.getAlpha() < 255) {
			for (int i = 0; i < iconWidth; i += CELL) {
				for (int j = 0; j < iconHeight; j += CELL) {
					// Cells alternate by the parity of (i+j)/CELL: with CELL 5, i=5, j=0 gives 1,
					// light gray; i=5, j=5 gives 2, white.
					g.setColor(((i + j) / CELL) % 2 == 0 ? Color.WHITE : Color.LIGHT_GRAY);
					g.fillRect(x + i, y + j, Math.min(CELL, iconWidth - i), Math.min(CELL, iconHeight - j));
				}
			}
		}
		g.setColor(color);
		g.fillRect(x, y, iconWidth, iconHeight);
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}
}
