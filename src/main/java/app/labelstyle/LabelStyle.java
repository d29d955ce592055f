/*
 * Read-only text mode, font, colours, border and margin settings for rendering a label.
 */
package app.labelstyle;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.border.Border;

import rus.sketchpad.view.TextMode;

public interface LabelStyle
{

    TextMode getTextMode();

    Font getFont();

    Color getColor();

    Color getBackgroundColor();

    Border getBorder();

    Insets getMargin();

}
