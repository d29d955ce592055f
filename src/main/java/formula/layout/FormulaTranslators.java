/*
 * Holds one shared instance of each function layout handler and chooses among them: translate asks
 * each handler in a fixed order whether it accepts the node and returns the box from the first
 * that does, or null when none does. The static helpers below are used by the handlers themselves:
 * translateFunctionCall builds a row of the name with a superscript and then the arguments, while
 * translateTuple and translateOperand split a transformation's arguments into an initial point and
 * a last argument. Two handlers are package-visible so other handlers can reuse their accept tests
 * and layouts.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import expr.core.ExpressionNode;
import ast.ArgumentList;
import ast.FunctionCall;
import layout.Box;
import layout.CharBox;
import rus.sketchpad.gui.TeX.util.GlyphDescriptor;
import rus.sketchpad.gui.TeX.util.GlyphLookup;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.TeXBoxes;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.EnumSet;

public class FormulaTranslators {

    /**
     * Package-visible because NumericScriptTranslator runs this accept test before its own
     * argument check.
     */
    static final FunctionHandler FUNCTION_TRANSLATOR = new TrigPowHandler();

    private static final FunctionHandler NUMERIC_SCRIPT_TRANSLATOR = new NumericScriptTranslator();

    private static final FunctionHandler SYMBOL_TRANSLATOR = new CoordinateHandler();

    private static final FunctionHandler VARIABLE_TRANSLATOR = new AbsHandler();

    private static final FunctionHandler DOT_PRODUCT_TRANSLATOR = new DotProductTranslator();


    private static final FunctionHandler ACCENT_TRANSLATOR = new DistHandler();

    /**
     * Package-visible because AbsTranslator both tests and lays out its argument through this
     * instance.
     */
    static final FunctionHandler DELIMITED_TRANSLATOR = new AngleHandler();

    private static final FunctionHandler ABS_TRANSLATOR = new AbsTranslator();

    private static final FunctionHandler GROUP_TRANSLATOR = new AreaHandler();

    private static final FunctionHandler OPERATOR_TRANSLATOR = new SqrtHandler();

    private static final FunctionHandler RELATION_TRANSLATOR = new PowHandler();

    private static final FunctionHandler ROT_HOM_TRANSLATOR = new RotHomTranslator();

    private static final FunctionHandler ROT_DEG_TRANSLATOR = new RotDegTranslator();

    private static final FunctionHandler TRANSLATION_OR_SYMBOL_TRANSLATOR = new TranslationOrSymbolTranslator();

    private static final FunctionHandler TRANSLATION_TWO_TRANSLATOR = new TranslationTwoTranslator();

    /**
     * Order decides which handler wins, because translate stops at the first one that accepts.
     * NUMERIC_SCRIPT_TRANSLATOR must stay ahead of FUNCTION_TRANSLATOR, since it accepts only
     * nodes that FUNCTION_TRANSLATOR also accepts; if the two were swapped, every node it handles
     * would go to FUNCTION_TRANSLATOR instead.
     */
    private static final FunctionHandler[] TRANSLATORS = {
            NUMERIC_SCRIPT_TRANSLATOR,
            FUNCTION_TRANSLATOR,
            SYMBOL_TRANSLATOR,
            ACCENT_TRANSLATOR,
            DELIMITED_TRANSLATOR,
            ABS_TRANSLATOR,
            GROUP_TRANSLATOR,
            OPERATOR_TRANSLATOR,
            RELATION_TRANSLATOR,
            VARIABLE_TRANSLATOR,
            DOT_PRODUCT_TRANSLATOR,
            ROT_HOM_TRANSLATOR,
            ROT_DEG_TRANSLATOR,
            TRANSLATION_OR_SYMBOL_TRANSLATOR,
            TRANSLATION_TWO_TRANSLATOR
    };



    /**
     * Returns null when no handler accepts the node, so callers need their own handling for that
     * case.
     */
    static Box translate(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr,
                         ObjectFormatter tree, Color foreground) {
        for (FunctionHandler ft : TRANSLATORS) {
            if (ft.accepts(expr)) {
                return ft.layout(expr, parentFont, textStyle, cs, nr, tree, foreground);
            }
        }
        return null;
    }


    static Box translateFunctionCall(boolean delimit, ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs,
                                     NameResolver nr, ObjectFormatter tree, Color foreground) {
        // Expects expr's first child to be a FunctionCall whose first child is an ArgumentList,
        // and a second child that is the outer operand; a node of any other shape fails these
        // casts with ClassCastException.
        final FunctionCall fCallExpr = (FunctionCall) expr.getChild(0);
        final ArgumentList args = (ArgumentList) fCallExpr.getChild(0);
        final ExpressionNode operand = expr.getChild(1);
        final long size = cs.scale(textStyle);
        final Font font = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size);
        final MathStyle scriptCs = cs.getScriptStyle();
        // Example: with name f, argument x and operand n, the row becomes f with superscript n, a
        // medium space, then x, or (x) when delimit is true.
        Box res = CharBox.create(font, fCallExpr.getName(), foreground);
        Box argBox = FormulaLayout.layoutArgumentList (args, parentFont, textStyle, cs, nr, tree, foreground);
        if (delimit) {
            argBox = TeXBoxes.makeDelimiterPair(font, size, "\\open(", "\\close)", argBox, foreground);
        }
        // The operand uses the script style so it renders at superscript size; the arguments keep
        // cs.
        Box outerArgBox = FormulaLayout.layoutNode (operand, parentFont, textStyle, scriptCs, nr, tree, foreground);
        BoxBuilder bldr = new HBoxBuilder();
        // The children of the name-with-superscript box are copied into this row one at a time
        // rather than nesting that box.
        bldr.addAll (TeXBoxes.attachSuperscript(font, res, size, outerArgBox).getChildren());
        bldr.add(TexFontMetrics.getMedskipGlue(font, size));
        bldr.add(argBox);
        return bldr.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    /**
     * Returns the layout of the child that represents the initial point of a transformation. With two arguments
     * this is the first argument itself; otherwise the first two arguments are laid out as a delimited pair.
     *
     * @return the box that represents the initial point
     */
    static Box translateTuple(ExpressionNode expr, Font parentFont, long textStyle, MathStyle cs, NameResolver nr,final ObjectFormatter tree, Color foreground) {
        // Example: for f(a, b) this returns a's box alone and translateOperand picks b; for f(a,
        // b, c) this builds (a; b) and translateOperand picks c.
        if (2 == expr.getChild(0).getChildCount()) {
            return FormulaLayout.layoutNode(expr.getChild(0).getChild(0), parentFont, textStyle, cs, nr, tree, foreground);
        }
        long size = cs.scale(textStyle);
        Font font = TexFontMetrics.deriveScaledFont(parentFont, Font.PLAIN, size);
        Box xBox = FormulaLayout.layoutNode(expr.getChild(0).getChild(0), parentFont, textStyle, cs, nr, tree, foreground);
        Box yBox = FormulaLayout.layoutNode(expr.getChild(0).getChild(1), parentFont, textStyle, cs, nr, tree, foreground);
        // The semicolon glyph is looked up at size but its box is drawn with the scaled font; the
        // null-delimiter glue before it and the medium glue after it set its spacing.
        GlyphDescriptor semiColon = GlyphLookup.getGlyph(parentFont, "\\semicolon", size);
        BoxBuilder bldr = new HBoxBuilder();
        bldr.add(xBox);
        bldr.add(TexFontMetrics.getNullDelimiterGlue(parentFont, size));
        bldr.add(semiColon.createBox(font, foreground));
        bldr.add(TexFontMetrics.getMedskipGlue(parentFont, size));
        bldr.add(yBox);
        // The parentheses wrap the whole x; y row and are built at the same size.
        return TeXBoxes.makeDelimiterPair(parentFont, size, "\\open(", "\\close)",
                bldr.build(EnumSet.noneOf(VBoxAlignment.class)), foreground);
    }

    /**
     * Returns the layout of the last argument of a transformation: the second one when there are two arguments,
     * otherwise the third one.
     */
    static Box translateOperand(ExpressionNode expr, Font parentFont,
                                     long textStyle, MathStyle cs, NameResolver nr, final ObjectFormatter tree,
                                     Color foreground) {
        // Must stay in step with translateTuple's two-argument test, since together they split the
        // arguments into the initial point and this last argument.
        ExpressionNode src = 2 == expr.getChild(0).getChildCount() ? expr.getChild(0).getChild(1) :
                expr.getChild(0).getChild(2);
        return FormulaLayout.layoutNode(src, parentFont, textStyle, cs, nr, tree, foreground);
    }


}
