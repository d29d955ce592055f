/*
 * A MathML document built on the given stylesheet that drops unknown tags and applies the given
 * font and colour when constructed.
 */
package sketch.ui.mathml;

import java.awt.Color;
import java.awt.Font;

import javax.swing.text.html.StyleSheet;

import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;

class MathStyleKit extends MathMLDocument
{

  MathStyleKit(StyleSheet stylesheet, Font font, Color color)
  {
    super(stylesheet);
    setPreservesUnknownTags(false);
    applyStyles(font, color, null);
  }
}
