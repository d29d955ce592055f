/*
 * Turns expression strings or parsed trees into layout boxes. layoutString parses with a shared
 * ExpressionParser and calls layoutTree, which starts the recursion in layoutNode with a new
 * MathStyle. layoutNode first asks FormulaTranslators for a custom box and otherwise dispatches on
 * the node type to a private layout method, which calls layoutNode again for each child. Each
 * method here receives the unscaled pt with a MathStyle and scales it itself through
 * rawStyle.scale, so children are passed the original pt together with the same style or a derived
 * script or fraction style.
 */
package formula.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import app.syntax.ExpressionParser;
import app.syntax.ParseFailure;
import ast.ArgumentList;
import ast.BinaryNode;
import ast.BracketsNode;
import ast.FunctionCall;
import ast.NumberNode;
import ast.UnaryNode;
import ast.VariableNode;
import expr.core.BinaryOperator;
import expr.core.ExpressionNode;
import expr.core.NodeType;
import glue.GlueSpec;
import layout.Box;
import layout.CharBox;
import objectref.RecursionGuardResolver;
import rus.sketchpad.gui.TeX.util.GlyphDescriptor;
import rus.sketchpad.gui.TeX.util.GlyphLookup;
import rus.sketchpad.gui.TeX.util.Parameters;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import tex.layout.BoxBuilder;
import tex.layout.HBoxBuilder;
import tex.layout.TeXBoxes;
import tex.layout.VBoxAlignment;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Generates boxes for expression trees.
 */
public class FormulaLayout {
    
    /**
     * One static parser instance serves every layoutString call.
     */
    private static final ExpressionParser analyzer = new ExpressionParser ();
    
    /**
     * Matches a leading single letter from any script followed by optional digits and captures the
     * two separately, e.g. "M12" gives "M" and "12", and "x" gives "x" and an empty group.
     */
    private static final Pattern letterDigitPattern = Pattern.compile("^(\\p{IsL})(\\d*)");
    /**
     * Raw list of function names, filled once in the static block below with eleven entries.
     */
    private static final List functionNames = new ArrayList(16);
    
    static {
        functionNames.add("sin");
        functionNames.add("cos");
        functionNames.add("tg");
        functionNames.add("ctg");
        functionNames.add("sh");
        functionNames.add("ch");
        functionNames.add("th");
        functionNames.add("cth");
        functionNames.add("ln");
        functionNames.add("lg");
        functionNames.add("exp");
    }
    
    /**
     * First layer. Parses the string and passes the tree to layoutTree(..).
     */
    public static Box layoutString(final String str, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Font baseFont, final long pt, final int style, final Color color) throws ParseFailure {
        final ExpressionParser analyzer = FormulaLayout.analyzer;
        
        // A parse error surfaces as the declared ParseFailure before any layout starts.
        final ExpressionNode tree = analyzer.parseCached(str);
        return layoutTree(tree, nameResolver, objectFormatter, baseFont, pt, style, color);
    }
    
    public static Box layoutTree(final ExpressionNode tree, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Font baseFont, final long pt, final int style, final Color color) {
        // The recursion starts with a MathStyle built from "D" and the caller's style number;
        // every deeper level derives its style from this one.
        return layoutNode(tree, baseFont, pt, new MathStyle("D", style), nameResolver, objectFormatter, color);
    }
    
    /**
     * Main method of this class. Generates box for expression in form of {@link ExpressionNode}.
     * 
     * Custom translators are tried first; otherwise the node type selects the layout.
     */
    static Box layoutNode(final ExpressionNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        // Custom translators take precedence over the type switch; a non-null box is returned as
        // it is, without the register call below.
        final Box custom = FormulaTranslators.translate(node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        if (null != custom) {
            return custom;
        }
        
        final Box innerResult;
        // Node types without a case here, STRING among them, fall to the default branch and throw
        // IllegalArgumentException.
        switch(node.getType()) {
            case ARGUMENT_LIST:
                innerResult = layoutArgumentList((ArgumentList) node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case BINARY_OP:
                innerResult = layoutBinary((BinaryNode) node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case BRACKETS:
                innerResult = layoutBrackets((BracketsNode)node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case FUNCTION_CALL:
                innerResult = layoutFunction((FunctionCall)node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case NUMBER:
                innerResult = layoutText((NumberNode)node, baseFont, pt, rawStyle, color); break;
            case ROOT:
                innerResult = layoutRoot(node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case VARIABLE:
                innerResult = layoutVariable((VariableNode)node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case UNARY_OP:
                innerResult = layoutUnary((UnaryNode)node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color); break;
            case NOOP:
                // A NOOP node is rendered as fixed placeholder text through makeTextBox instead of
                // raising an error.
                innerResult = TeXBoxes.makeTextBox(baseFont, pt, rawStyle, "&lt;?&gt;", color,
                        nameResolver, objectFormatter
                ); break;
            default: throw new IllegalArgumentException (node + " has unknown type!");
        }
        // Only boxes built by the switch are registered with their source node.
        innerResult.register(node);
        return innerResult;
    }
    
    
    
    private static Box layoutRoot(final ExpressionNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        // The root node only wraps its first child, which is laid out with the same size and
        // style.
        return layoutNode(node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
    }
    
    /**
     * Handles function call f(arg) ~~> f (arg).
     */
    private static Box layoutFunction(final FunctionCall node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final String functionName = node.getName();
        
        // Names the resolver knows are replaced by their resolved display text; unknown names are
        // drawn as written.
        final String resolvedName = nameResolver.isDefined(functionName) ? nameResolver.resolve(functionName, objectFormatter) : functionName;
        
        final MathStyle raw = rawStyle;
        final long scaledPt = raw.scale(pt);
        
        // The value chosen here is a font style: a one-character name such as f is set in italics,
        // and a longer one such as sin stays upright.
        final int fontSize = 1 == resolvedName.length() ? Font.ITALIC : Font.PLAIN;
        final Font font1 = TexFontMetrics .deriveScaledFont(baseFont, fontSize, scaledPt);
        final Box fName = CharBox .create(font1, resolvedName, color);
        
        // Child 0 is the argument list; it is given the raw pt so that layoutNode scales it
        // exactly once.
        final Box element = layoutNode(node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        
        // Parentheses are always added around the argument list, whatever its length.
        final Box bracketedExpr = TeXBoxes.makeDelimiterPair( TexFontMetrics
                        .deriveScaledFont(baseFont, Font.PLAIN, scaledPt),
                scaledPt, "\\open(", "\\close)", element, color);
        
        final BoxBuilder builder = new HBoxBuilder();
        
        builder.add(fName);
        // A medium skip separates the name from the opening parenthesis, e.g. sin(x) gives sin,
        // then glue, then (x).
        builder.add(TexFontMetrics.getMedskipGlue(baseFont, scaledPt));
        builder.add(bracketedExpr);
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }
    
    /**
     * Handles expr1, expr2, ... exprn ~~> layout(expr1), comma, glue, layout(expr2), ..., layout(exprn)
     */
    static Box layoutArgumentList(final ArgumentList list, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final long scaledPt = rawStyle.scale(pt);
        final Font font1 = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, scaledPt);
        // The comma glyph is looked up with baseFont but drawn in the scaled plain font.
        final Box comma = GlyphLookup.getGlyph(baseFont, "\\comma", scaledPt).createBox(font1, color);
        
        final long spacing = Parameters.getLongParameter(font1, scaledPt, "comma-spacing");
        // Shrink is the scaled size times the font parameter comma-shrink-factor, e.g. a size of
        // 10000 and a factor of 0.25 give 2500; the long cast truncates toward zero.
        final long shrinking = (long)
                (scaledPt * ((Double)Parameters.getParameter(font1, scaledPt, "comma-shrink-factor")).doubleValue());
        
        // One glue spec, built from the spacing and the shrink with zero middle arguments, is
        // reused after every comma.
        final GlueSpec glue = new GlueSpec(spacing, 0, 0, 0L, shrinking);
        
        final BoxBuilder builder = new HBoxBuilder();
        final int count = 0 + list.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each argument is laid out with the raw pt and the unchanged style.
            final Box cbox = layoutNode(list.getChild(i), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
            builder.add(cbox);
            // A comma and glue follow every element except the last, e.g. three arguments give a,
            // b, c with two commas; an empty list adds nothing to the builder.
            if (i < count - 1) {
                builder.add(comma);
                builder.add(glue);
            }
        }
        
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }
    
    /**
     * Handles grammar's "binary operator" node type.
     */
    private static Box layoutBinary(final BinaryNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final BinaryOperator op = node.getOperator();
        // Nine operators share the infix layout, while division, modulo and power each get their
        // own shape.
        switch(op) {
            case PLUS:
            case MINUS:
            case MUL:
            case EQUALS:
            case NOT_EQUALS:
            case LESS:
            case GREATER:
            case LESS_OR_EQUALS:
            case GREATER_OR_EQUALS:
                return layoutBinaryOp(node, baseFont, pt, rawStyle, op, nameResolver, objectFormatter, color);
            case DIV:
                // DIV becomes a stacked fraction rather than an inline slash.
                return layoutFraction(node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
            case MOD:
                return layoutModulo(node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
            case POW:
                // POW goes through layoutScripts, the same path PowHandler takes for pow(a,b).
                return layoutScripts(node, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
            default:
                throw new IllegalArgumentException(node + " represents unknown binary operation!");
        }
    }
    
    /**
     * Returns "leftexpr mod rightexpr" layout.
     */
    private static Box layoutModulo(final ExpressionNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        // The size is scaled once here for the word mod and the two skips; the operands get the
        // raw pt.
        final long scaledPt = rawStyle.scale(pt);
        final Font font1 = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, scaledPt);
        final BoxBuilder builder = new HBoxBuilder();
        // The order is left operand, medium skip, the upright word mod, medium skip, right
        // operand, e.g. a mod b; both operands keep the current style.
        builder.add(layoutNode(node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color));
        builder.add(TexFontMetrics.getMedskipGlue(baseFont, scaledPt));
        builder.add(CharBox.create(font1, "mod", color));
        builder.add(TexFontMetrics.getMedskipGlue(baseFont, scaledPt));
        builder.add(layoutNode(node.getChild(1), baseFont, pt, rawStyle, nameResolver, objectFormatter, color));
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }
    
    /**
     * Handles unary node as leading + or - depending on its sign.
     */
    private static Box layoutUnary(final UnaryNode unary, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        // A negative node is drawn with the minus glyph and any other with the plus glyph, so both
        // +x and -x keep their sign.
        return layoutUnaryOp(unary, baseFont, pt, rawStyle, unary.isNegative() ? BinaryOperator.MINUS : BinaryOperator.PLUS, nameResolver, objectFormatter, color);
    }
    
    /**
     * Returns "leftexpr operator rightexpr" layout.
     */
    private static Box layoutBinaryOp(final ExpressionNode node, final Font baseFont, long pt, final MathStyle rawStyle, final BinaryOperator op, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final long scaledPt = rawStyle.scale(pt);
        final Font font1 = TexFontMetrics.deriveScaledFont( baseFont, Font.PLAIN, scaledPt);
        
        final ExpressionNode left = node.getChild(0);
        final ExpressionNode right = node.getChild(1);
        
        // Both operands are laid out in the current style with the raw pt; only the operator glyph
        // uses the scaled font.
        final Box leftBox = layoutNode( left, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        final Box rightBox = layoutNode( right, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        
        final GlyphDescriptor glye;
        // Each operator maps to one named glyph looked up at the scaled size; MUL uses the \cdot
        // glyph rather than an asterisk.
        if (op == BinaryOperator.PLUS) {
            glye = GlyphLookup.getGlyph(font1, "\\plus", scaledPt);
        } else if (op == BinaryOperator.MINUS) {
            glye = GlyphLookup.getGlyph(font1, "\\minus", scaledPt);
        } else if (op == BinaryOperator.MUL) {
            glye = GlyphLookup.getGlyph(font1, "\\cdot", scaledPt);
        } else if (op == BinaryOperator.EQUALS) {
            glye = GlyphLookup.getGlyph(font1, "\\eq", scaledPt);
        } else if (op == BinaryOperator.NOT_EQUALS) {
            glye = GlyphLookup.getGlyph(font1, "\\ne", scaledPt);
        } else if (op == BinaryOperator.GREATER) {
            glye = GlyphLookup.getGlyph(font1, "\\gt", scaledPt);
        } else if (op == BinaryOperator.GREATER_OR_EQUALS) {
            glye = GlyphLookup.getGlyph(font1, "\\ge", scaledPt);
        } else if (op == BinaryOperator.LESS) {
            glye = GlyphLookup.getGlyph(font1, "\\lt", scaledPt);
        } else if (op == BinaryOperator.LESS_OR_EQUALS) {
            glye = GlyphLookup.getGlyph(font1, "\\le", scaledPt);
        } else {
            // Reached only for operators outside the nine listed in the first group of
            // layoutBinary.
            throw new IllegalArgumentException("Unknown operator:" + op);
        }
        
        return TeXBoxes.makeBinop(font1, scaledPt, leftBox, rightBox, glye, color);
    }
    
    private static Box layoutUnaryOp(final ExpressionNode node, final Font baseFont, long pt, final MathStyle rawStyle, final BinaryOperator op, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final long scaledPt = rawStyle.scale(pt);
        final Font font1 = TexFontMetrics.deriveScaledFont( baseFont, Font.PLAIN, scaledPt);
        
        // A unary node has a single child, its operand.
        final Box box = layoutNode( node.getChild(0), baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        
        final GlyphDescriptor glyph;
        if (op == BinaryOperator.PLUS) {
            glyph = GlyphLookup.getGlyph(font1, "\\plus", scaledPt);
        } else if (op == BinaryOperator.MINUS) {
            glyph = GlyphLookup.getGlyph(font1, "\\minus", scaledPt);
        } else {
            // Any other operator is rejected; layoutUnary passes only PLUS or MINUS.
            throw new IllegalArgumentException("Only +- can be used as unary operators");
        }
        return TeXBoxes.makeUnary(font1, scaledPt, box, glyph, color);
    }
    
    /**
     * Handles fraction layout.
     */
    private static Box layoutFraction(final ExpressionNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        // Numerator and denominator use the fraction style derived from the current one, while
        // makeFraction receives the font and size of the current style.
        final MathStyle fState = rawStyle.getFractionStyle();
        final MathStyle state = rawStyle;
        final long scaledPt = state.scale(pt);
        final Font font1 = TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, scaledPt);
        
        // One enclosing pair of brackets is dropped from each side, because the stacked layout
        // already separates the two parts, e.g. (a+b)/(c-d) draws a+b over c-d.
        ExpressionNode numerator = unwrapBrackets(node.getChild(0));
        ExpressionNode denominator = unwrapBrackets(node.getChild(1));
        
        final Box numeratorBox = layoutNode( numerator, baseFont, pt, fState, nameResolver, objectFormatter, color);
        final Box denominatorBox = layoutNode( denominator, baseFont, pt, fState , nameResolver, objectFormatter, color);
        
        return TeXBoxes.makeFraction( font1, scaledPt, numeratorBox, denominatorBox, color);
    }
    
    /**
     * A^B: places B as superscript of A.
     */
    static Box layoutScripts(final ExpressionNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color){
        final MathStyle scriptStyle = rawStyle.getScriptStyle();
        final MathStyle state = rawStyle;
        final long scaledPt = state.scale(pt);
        
        // When the call comes from PowHandler, node is the argument list, so its two children
        // serve as base and exponent just as they do for a^b.
        final ExpressionNode base = node.getChild(0);
        final ExpressionNode script = node.getChild(1);
        
        // The base keeps the current style and the exponent takes the script style; both get the
        // raw pt.
        final Box baseBox = layoutNode(base, baseFont, pt, rawStyle, nameResolver, objectFormatter, color);
        final Box scriptBox = layoutNode(script, baseFont, pt, scriptStyle, nameResolver, objectFormatter, color);
        
        return TeXBoxes.attachSuperscript(baseFont, baseBox, scaledPt, scriptBox);
    }
    
    /**
     * strips brackets node and returns child of it
     */
    private static ExpressionNode unwrapBrackets(final ExpressionNode node) {
        // Only one level is removed, e.g. ((a)) comes back as (a).
        if (NodeType.BRACKETS != node.getType()) {
            return node;
        }
        return node.getChild(0);
    }
    
    private static Box layoutBrackets(final BracketsNode node1, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final MathStyle raw = rawStyle;
        final long scaledPt = raw.scale(pt);
        // The brackets node is unwrapped before its content is laid out, so the content is not
        // parenthesised twice; the single delimiter pair is added here.
        return TeXBoxes.makeDelimiterPair(baseFont, scaledPt, "\\open(", "\\close)",
                layoutNode(unwrapBrackets(node1), baseFont, pt, rawStyle, nameResolver, objectFormatter, color),
                color);
    }
    
    /**
     * Layouts variable, checking if it has defined name or expression.
     */
    private static Box layoutVariable(final VariableNode node, final Font baseFont, final long pt, final MathStyle rawStyle, final NameResolver nameResolver, final ObjectFormatter objectFormatter, final Color color) {
        final MathStyle state = rawStyle;
        final long scaledPt = state.scale(pt);
        
        final Font italicFont = TexFontMetrics.deriveScaledFont( baseFont, Font.ITALIC, scaledPt);
        
        final String name = node.getName();
        // An undefined name is drawn as written in italics, e.g. x.
        if (!nameResolver.isDefined(name)) {
            return CharBox.create( italicFont, name, color);
        } else {
            // A defined name is laid out as text from its resolved value; nested names inside it
            // go through a RecursionGuardResolver built from the resolver's child for this name
            // and the name itself.
            return TeXBoxes.makeTextBox(baseFont, pt, rawStyle, nameResolver.resolve(name, objectFormatter), color,
                    new RecursionGuardResolver(nameResolver.getChild(name), name),
                    objectFormatter
            );
        }
    }

    private static Box layoutText(final NumberNode token, final Font baseFont, final long pt, final MathStyle rawStyle, final Color color) { 
        // The number is drawn unchanged from its token's content, in the upright font at the
        // scaled size.
        final String text = token.getToken().getContent();
        return CharBox.create( TexFontMetrics.deriveScaledFont(baseFont, Font.PLAIN, rawStyle.scale(pt)), text, color);
    }
}
