/*
 * Exposes a ComponentStyle as a LabelStyle, passing each call straight through except the border.
 */
package app.labelstyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;

import rus.sketchpad.view.TextMode;
import rus.sketchpad.view.styles.ComponentStyle;
import rus.sketchpad.view.styles.EnumBorder;

public class LabelStyleAdapter implements LabelStyle
{
    private final ComponentStyle style;

    public LabelStyleAdapter (ComponentStyle style)
    {
        this.style = style;
    }

    public TextMode getTextMode()
    {
        return style.getTextMode ();
    }

    public Font getFont()
    {
        return style.getFont ();
    }

    public Color getColor()
    {
        return style.getColor ();
    }

    public Color getBackgroundColor()
    {
        return style.getBackgroundColor ();
    }

    public Border getBorder()
    {
        EnumBorder border = style.getEnumBorder ();
        // EMPTY maps to null, meaning no border; any other value builds a Border through
        // createBorder on each call.
        return border.equals (EnumBorder.EMPTY) ? null : border.createBorder ();
    }

    public Insets getMargin ()
    {
        return style.getMargin ();
    }
}
