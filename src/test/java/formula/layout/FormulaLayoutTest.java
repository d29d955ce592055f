/*
 * Lays out formula strings as boxes with fixed font settings and compares box sizes rather than
 * exact pixels: stacking, raising and enclosing show as changes in width, height and depth. Object
 * names are laid out from the text the resolver gives for them.
 */
package formula.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import org.junit.Test;

import app.editor.EmptyNamesResolver;
import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.syntax.ParseFailure;
import layout.Box;
import rus.sketchpad.gui.TeX.util.Parameters;
import rus.sketchpad.view.HtmlUtils;

public class FormulaLayoutTest {

    /**
     * Every layout uses the same formatter, font, size, scale and colour, so box sizes compare
     * across calls.
     */
    private static Box layout(String formula, NameResolver names) throws ParseFailure {
        return FormulaLayout.layoutString(formula, names, HtmlUtils.mathFormatter, Parameters.timesNewRomanFont,
                14 * 65536, 1, Color.BLACK);
    }

    private static Box layout(String formula) throws ParseFailure {
        return layout(formula, new EmptyNamesResolver());
    }

    /**
     * Total vertical extent: height above the baseline plus depth below it.
     */
    private static long tall(Box box) {
        return box.getHeight() + box.getDepth();
    }

    @Test
    public void fractionStacksPowerRaisesAndRootEnclosesItsArgument() throws Exception {
        Box one = layout("1");
        Box half = layout("1/2");
        assertTrue("a fraction is two lines high", tall(half) > tall(one) * 3 / 2);
        // Written inline, 1/2 would be three glyphs wide; stacked it stays below one and a half
        // times the width of two digits.
        assertTrue("and one digit wide", half.getWidth() < layout("12").getWidth() * 3 / 2);

        Box x = layout("x");
        Box square = layout("x^2");
        assertTrue("the exponent stands above the base", square.getHeight() > x.getHeight());
        assertTrue(square.getWidth() > x.getWidth());

        Box two = layout("2");
        Box root = layout("sqrt(2)");
        assertTrue("the sign stands before and over its argument",
                root.getWidth() > two.getWidth() && root.getHeight() > two.getHeight());
    }

    @Test
    public void objectNamesAreLaidOutByWhatTheyResolveTo() throws Exception {
        NameResolver names = new NameResolver() {
            public boolean isDefined(String name) {
                return "_A".equals(name);
            }

            public String resolve(String name, ObjectFormatter formatter) {
                return "WWWW";
            }

            public NameResolver getChild(String name) {
                return new EmptyNamesResolver();
            }
        };
        // _A resolves to four wide letters, so it must be more than twice as wide as _B, which the
        // resolver does not define.
        assertTrue(layout("_A", names).getWidth() > layout("_B", names).getWidth() * 2);
    }

    @Test
    public void moduloIsLaidOutOnTheBaselineNotAsAPower() throws Exception {
        Box mod = layout("7%3");
        assertEquals("the right operand is not raised", tall(layout("7")), tall(mod));
        // The same vertical extent as a lone 7 shows no raised operand, and more width than 7+3
        // shows a word in place of the % sign.
        assertTrue("it stands after a spelled operator", mod.getWidth() > layout("7+3").getWidth());
    }

    /**
     * An unclosed bracket must stop layout with a parse failure instead of giving a box.
     */
    @Test(expected = ParseFailure.class)
    public void unbalancedFormulaIsRefused() throws Exception {
        layout("sqrt(2");
    }
}
