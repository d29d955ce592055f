/*
 * Immutable palette hint holding a color; PaletteController treats a null color as asking the
 * user.
 */
package actions;

import java.awt.Color;

final class ColorHint
{
	private final Color color;
	
	public ColorHint(Color color)
	{
		this.color = color;
	}	

	public Color getColor()
	{
		return color;
	}	
}
