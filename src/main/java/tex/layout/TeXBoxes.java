/*
 * Static factory that assembles TeX-style math constructs as trees of layout boxes. Each method
 * reads font- and style-dependent sizes from Parameters, then feeds glue, stretches, shrinks and
 * child boxes into HBoxBuilder or VBoxBuilder in a fixed order. The order matters because the
 * builders fold a shrink or stretch into the box that directly follows it. Boxes produced here are
 * often passed back in as operands, and their children are spliced into the new horizontal list
 * rather than nested. Text is laid out by a Swing editor pane and rendered into an image box.
 */
package tex.layout;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.math.style.MathStyle;
import glue.GlueSpec;
import glue.ShrinkLength;
import glue.StretchLength;
import layout.Box;
import layout.BlankBox;
import layout.ImageBox;
import layout.RadicalSign;

import java.awt.Color;
import java.awt.Font;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.text.View;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.TeX.util.GlyphDescriptor;
import rus.sketchpad.gui.TeX.util.GlyphLookup;
import rus.sketchpad.gui.TeX.util.Parameters;
import rus.sketchpad.gui.TeX.util.TeXFormulaRenderer;
import rus.sketchpad.gui.TeX.util.TexFontMetrics;
import sketchpad.gui.components.MathMLEditorPane;
import rus.sketchpad.view.HtmlUtils;

public class TeXBoxes {

    private static final Log log = LogFactory.getLog(TeXBoxes.class);

    private TeXBoxes() {
    }

    /**
     * Shared zero-size result that makeTextBox returns when the text has no visible extent.
     */
    private static final Box EMPTY_BOX = new BlankBox(0, 0, 0, Color.BLACK );

    /**
     * Splices both operands' children around the operator instead of nesting the operand boxes, so
     * all atoms share one horizontal list. The same gap GlueSpec instance is placed on both sides
     * of the operator.
     */
    public static Box makeBinop(
            final Font textFont,
            final long systemStyle,
            final Box leftOperand,
            final Box rightOperand,
            final GlyphDescriptor binop,
            final Color color
            ) {
        Box binopGlyph = binop.createBox(textFont, color );
        long spacing = Parameters.getLongParameter( textFont, systemStyle,
                                                        "binop-spacing" );
        long shrinkFactor = Parameters.getLongParameter( textFont, systemStyle,
                                                        "binop-shrink-factor" );
        GlueSpec gap = new GlueSpec( spacing, 0, 0, 0, shrinkFactor );
        BoxBuilder builder = new HBoxBuilder();
        builder.addAll( leftOperand.getChildren() );
        builder.add( gap );
        // The offset and kern atoms are added right before the glyph, so any shrink or stretch
        // among them is folded onto the glyph box by the builder.
        builder.add( binop.scaleOffset( systemStyle ) );
        builder.add( binop.scaleKern( systemStyle ) );
        builder.add( binopGlyph );
        builder.add( gap );
        builder.addAll( rightOperand.getChildren() );
        // HBoxBuilder ignores the alignment set, so an empty set is passed.
        return builder.build( EnumSet.noneOf( VBoxAlignment.class ) );
    }

    /**
     * Works like makeBinop but with one operand after the glyph, so no gap precedes the operator;
     * spacing comes from the unary-spacing and unary-shrink-factor parameters.
     */
    public static Box makeUnary(
            final Font textFont,
            final long systemStyle,
            final Box operand,
            final GlyphDescriptor unary,
            final Color color
            ) {
        Box unaryGlyph = unary.createBox( textFont, color );
        long spacing = Parameters.getLongParameter( textFont, systemStyle,
                                                        "unary-spacing" );
        long shrinkFactor = Parameters.getLongParameter( textFont, systemStyle,
                                                        "unary-shrink-factor" );
        GlueSpec gap = new GlueSpec( spacing, 0, 0, 0, shrinkFactor );
        BoxBuilder builder = new HBoxBuilder();
        builder.add( unary.scaleOffset( systemStyle ) );
        builder.add( unary.scaleKern( systemStyle ) );
        builder.add( unaryGlyph );
        builder.add( gap );
        builder.addAll( operand.getChildren() );
        return builder.build( EnumSet.noneOf( VBoxAlignment.class ) );
    }

    /**
     * Centers the numerator and denominator in rows of their own, stacks them vertically with a
     * rule between them, and then wraps the stack in a horizontal box with a vertical offset.
     */
    public static Box makeFraction(
            final Font textFont,
            final long systemStyle,
            final Box   top,
            final Box   bottom,
            final Color color
            ) {
        BoxBuilder l1Builder = new HBoxBuilder();
        BoxBuilder l2Builder = new HBoxBuilder();
        BoxBuilder l3Builder = new VBoxBuilder();
        BoxBuilder l4Builder = new HBoxBuilder();
        // this is the maximal width
        long width = max(top.getWidth(), bottom.getWidth());
        // this is the space between the numerator and the fraction sign, and
        // between the fraction sign and the denominator
        long vSpace = Parameters.getLongParameter(textFont, systemStyle,
                "fraction-vglue-value");
        // this is the horizontal spacing around the numerator and the
        // denominator
        long hSpace = Parameters.getLongParameter(textFont, systemStyle,
                "fraction-hglue-value");
        // thickness of the fraction sign
        long thickness = max(
                Parameters.getLongParameter(textFont, systemStyle, "fraction-sign-thickness"),
                (Long)Parameters.getParameter(textFont, systemStyle,
                        "minimum-fraction-sign-thickness"));

        GlueSpec filll = new GlueSpec(0, 1, 0, 1, 0);
        GlueSpec v = new GlueSpec(vSpace, 0, 0, 0, 0);
        GlueSpec h = new GlueSpec(hSpace, 0, 0, 0, 0);
        // stack numerator so that it is centered and then enclose it
        // by spaces
        l1Builder.add(filll);
        l1Builder.add(h);
        l1Builder.addAll(top.getChildren());
        l1Builder.add(h);
        l1Builder.add(filll);
        // stack denominator so that it is centered and then enclose it
        // by spaces
        l2Builder.add(filll);
        l2Builder.add(h);
        l2Builder.addAll(bottom.getChildren());
        l2Builder.add(h);
        l2Builder.add(filll);
        // Both rows are finished before the vertical stack is started, so the stack receives
        // complete boxes.
        Box topBox = l1Builder.build(EnumSet.noneOf(VBoxAlignment.class));
        Box bottomBox = l2Builder.build(EnumSet.noneOf(VBoxAlignment.class));
        // now build the layout by lower bound: numerator, space, fraction sign
        // of desired thickness, space, denominator
        l3Builder.add(topBox);
        l3Builder.add(v);
        // The rule spans the wider operand and is split evenly around its baseline by integer
        // halving; for example, a thickness of 6 gives height 3 and depth 3.
        l3Builder.add(
                new BlankBox(width, thickness / 2, thickness / 2, color)
                        );
        l3Builder.add(v);
        l3Builder.add(bottomBox);
        // Aligned by the lower item, so the stack's baseline comes from the denominator row, which
        // is added last.
        Box l3Box = l3Builder.build(EnumSet.of(
                VBoxAlignment.VBOX_ALIGNED_BY_LOWER_ITEM));
        // now shift, to the axis height
        long axisHeight = Parameters.getLongParameter(
                textFont, systemStyle, "axis-height");
        // Dividing and then multiplying by the scale rounds toward zero to a multiple of it: with
        // scale 10 and a sum of -37 for minus the denominator height minus vSpace, delta is -30.
        long delta = (-bottom.getHeight() - (vSpace)) / TexFontMetrics.getScale( null ) 
                * TexFontMetrics.getScale( null );
        // shift so that the axis runs through the fraction sign
        l4Builder.add(new ShrinkLength(delta
                + axisHeight - (thickness / 2)));
        // Added right after the shrink, l3Box is folded with it into one offset box carrying delta
        // plus axis height minus half the thickness.
        l4Builder.add(l3Box);
        // almost ready, let's enclose it in the hbox and return the result
        return l4Builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    //return the maximal item
    private static long max(long... vals) {
        // With no arguments the scan finds nothing larger, so -Long.MAX_VALUE is returned.
        long max = -Long.MAX_VALUE;
        for (long val : vals)
            if (val > max)
                max = val;
        return max;
    }

    /**
     * Sizes both delimiters to one shared extent measured from the math axis and picks a single
     * scaled glyph or a stacked glyph for each. It then lays out outer space, delimiter, inner
     * space, core, inner space, delimiter and outer space in one horizontal box; the core is added
     * whole rather than spliced.
     */
    public static Box makeDelimiterPair(
            final Font textFont,
            final long systemStyle,
            final String leftDelimiter,
            final String rightDelimiter,
            final Box core,
            final Color color
            ) {
        long axis = Parameters.getLongParameter(
                textFont, systemStyle, "axis-height");
        // These thresholds are cast from the raw parameter, so they must be stored as Long values.
        long leftWrapperLength = (Long) Parameters.getParameter(textFont, systemStyle,
                leftDelimiter + "-large-size");
        long rightWrapperLength = (Long) Parameters.getParameter(textFont, systemStyle,
                rightDelimiter + "-large-size");
        long requiredHeight = max( core.getHeight(),
                Parameters.getLongParameter(textFont, systemStyle,
                        leftDelimiter + "-minimum-height"),
                Parameters.getLongParameter(textFont, systemStyle,
                        rightDelimiter + "-minimum-height")
                ) - axis;
        // These are the height above the axis and the depth below it, each at least the
        // delimiters' minimums. Example: axis 250, core height 700 and depth 200 give 450 and 450,
        // so delimiterSize is 900.
        long requiredDepth = max( core.getDepth(),
                Parameters.getLongParameter(textFont, systemStyle,
                        leftDelimiter + "-minimum-depth"),
                Parameters.getLongParameter(textFont, systemStyle,
                        rightDelimiter + "-minimum-depth")
                ) + axis;
        // twice the required height
        long delimiterSize = 2 * max(requiredHeight, requiredDepth);
        // spacers
        GlueSpec[] spacers = delimiterSpacers(textFont, systemStyle,
                leftDelimiter, rightDelimiter);
        // left delimiter
        Box leftDelimiterBox = null;
        // A size below the glyph's large-size threshold uses one scaled glyph; a size at or above
        // it builds the delimiter from stacked pieces.
        if (delimiterSize < leftWrapperLength)
            leftDelimiterBox = makeDelimiter(textFont, delimiterSize,
                    leftDelimiter, color);
        else
            leftDelimiterBox = makeStackedDelimiter(textFont, systemStyle,
                    delimiterSize, leftDelimiter, color);
        // right delimiter
        Box rightDelimiterBox = null;
        if (delimiterSize < rightWrapperLength)
            rightDelimiterBox = makeDelimiter(textFont, delimiterSize,
                    rightDelimiter, color);
        else
            rightDelimiterBox = makeStackedDelimiter(textFont, systemStyle,
                    delimiterSize, rightDelimiter, color);
        // normalize vertical position
        long leftAxis = leftDelimiterBox.getHeight() -
                (leftDelimiterBox.getHeight() + leftDelimiterBox.getDepth()) / 2;
        // leftAxis and rightAxis are each the height of the delimiter's vertical midpoint above
        // its baseline; for example, height 600 and depth 300 give 600 - 450 = 150.
        long rightAxis = rightDelimiterBox.getHeight() -
                (rightDelimiterBox.getHeight() + rightDelimiterBox.getDepth()) / 2;
        // stack it
        BoxBuilder l1Builder = new HBoxBuilder();
        l1Builder.add(spacers[0]);
        // The shrink of axis minus midpoint, for example 250 - 150 = 100, is folded with the
        // delimiter that follows it into one offset box.
        l1Builder.add(new ShrinkLength(axis - leftAxis));
        l1Builder.add(leftDelimiterBox);
        l1Builder.add(spacers[1]);
        l1Builder.add(core);
        l1Builder.add(spacers[2]);
        // The same correction is applied to the right delimiter. A GlueSpec precedes each shrink,
        // and the builder accepts that pair without merging it.
        l1Builder.add(new ShrinkLength(axis - rightAxis));
        l1Builder.add(rightDelimiterBox);
        l1Builder.add(spacers[3]);
        // return it
        return l1Builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    /**
     * Renders the glyph once at the requested length to measure its natural height plus depth. It
     * then renders it again at a font scale of length times the Double-valued -size-factor
     * parameter, divided by that natural size and multiplied by length again, computed in floating
     * point and truncated to long. Example: length 1000, factor 1.0 and natural 800 give 1000 *
     * 1.0 / 800 * 1000 = 1250.
     */
    private static Box makeDelimiter(
            final Font textFont,
            final long length,
            final String name,
            final Color color
            ) {
        GlyphDescriptor delimiter = GlyphLookup.getGlyph(textFont,
                name, length);
        // we check out natural size here
        Box testSize = delimiter.createBox(TexFontMetrics.deriveScaledFont(
                textFont, 0, length), color);
        long natural = testSize.getHeight() + testSize.getDepth();
        // we create then the box scaling it properly
        return
                delimiter.createBox(TexFontMetrics.deriveScaledFont(
                      textFont, 0, (long)(length * (Double)Parameters.getParameter(textFont,
                              length, name + "-size-factor") / natural * length)),
                      color);
    }

    /**
     * Builds a tall delimiter from top, repeated middle and bottom glyphs drawn in a font scaled
     * by the -composite-size-factor parameter. The pieces are stacked vertically and aligned by
     * the bottom piece.
     */
    private static Box makeStackedDelimiter(
            final Font textFont,
            final long systemStyle,
            long length,
            final String name,
            final Color color
            ) {
        long size = Parameters.getLongParameter(textFont, systemStyle,
                name + "-composite-size-factor");
        Font scaledFont = TexFontMetrics.deriveScaledFont(textFont, 0, size);
        GlyphDescriptor top = GlyphLookup.getGlyph(scaledFont,
                name + "-top", systemStyle);
        GlyphDescriptor middle = GlyphLookup.getGlyph(scaledFont,
                name + "-middle", systemStyle);
        GlyphDescriptor bottom = GlyphLookup.getGlyph(scaledFont,
                name + "-bottom", systemStyle);
        Box topBox = top.createBox( scaledFont, color );
        Box middleBox = middle.createBox( scaledFont, color );
        Box bottomBox = bottom.createBox( scaledFont, color );
        // The full vertical extent of each piece, in top, middle, bottom order, drives the loop
        // below.
        long sizes[] = new long[] {
                topBox.getHeight() + topBox.getDepth(),
                middleBox.getHeight() + middleBox.getDepth(),
                bottomBox.getHeight() + bottomBox.getDepth() };
        // tiny overlap of the pieces to avoid gaps
        StretchLength overlapGlue = new
                StretchLength( -( middleBox.getHeight()
                        + middleBox.getDepth() )
                        / 30 );
        // prepare the builder
        BoxBuilder builder = new VBoxBuilder();
        // first part
        builder.add( topBox );
        // stack the middle blocks until the required length is reached
        long len = sizes[0] + sizes[2];
        // Middle pieces are added until the running total reaches length. With length 1000 and
        // pieces of 200, 300 and 200, the totals run 400, 700, 1000, so two middles are added;
        // when top plus bottom already reach length, none are. Each middle is preceded by the
        // overlap stretch, minus one thirtieth of the middle's extent (300 gives -10), and by the
        // middle glyph's offset scaled by size.
        while (len < length) {
          builder.add(overlapGlue);
          builder.add(middle.scaleOffset(size));
          builder.add(middleBox);
          len += sizes[1];
        }
        // last part
        builder.add( overlapGlue );
        // The overlap stretch also precedes the bottom piece, so every joint after the top gets
        // the same overlap.
        builder.add( bottomBox );
        // and now it is ready to return
        return builder.build(EnumSet.of(
                VBoxAlignment.VBOX_ALIGNED_BY_LOWER_ITEM));
    }

    /**
     * Returns four fixed-size GlueSpecs in layout order: left outer, left inner, right inner,
     * right outer. Each delimiter's own -size-factor parameter, read as a long, is passed as the
     * style for its two spacing lookups.
     */
    private static GlueSpec[] delimiterSpacers(
            final Font textFont,
            final long systemStyle,
            final String leftDelimiter,
            final String rightDelimiter
            ) {
        long leftDelimiterStyle = Parameters.getLongParameter(textFont, systemStyle,
                leftDelimiter + "-size-factor");
        long rightDelimiterStyle = Parameters.getLongParameter(textFont, systemStyle,
                rightDelimiter + "-size-factor");
        long[] spacing = new long[4];
        spacing[0] = Parameters.getLongParameter(
                textFont, leftDelimiterStyle,
                leftDelimiter + "-space-outer"
                );
        spacing[1] = Parameters.getLongParameter(
                textFont, leftDelimiterStyle,
                leftDelimiter + "-space-inner"
                );
        spacing[2] = Parameters.getLongParameter(
                textFont, rightDelimiterStyle,
                rightDelimiter + "-space-inner"
                );
        spacing[3] = Parameters.getLongParameter(
                textFont, rightDelimiterStyle,
                rightDelimiter + "-space-outer"
                );
        GlueSpec[] glue = new GlueSpec[4];
        for (int i = 0; i < 4; i++)
            glue[i] = new GlueSpec(spacing[i], 0, 0, 0, 0);
        return glue;
    }

    /**
     * Stacks a rule as wide as the radicand above a fixed gap and the radicand, then places a
     * radical sign sized to that stack's full extent on its left.
     */
    public static Box makeRadical(
            final Font textFont,
            final long systemStyle,
            final Box root,
            final Color color
            ) {
        // width of the radicand
        long width = root.getWidth();
        long thickness = max(
                Parameters.getLongParameter(textFont, systemStyle, "root-sign-thickness"),
                (Long)Parameters.getParameter(textFont, systemStyle,
                        "minimal-root-sign-thickness")
                );
        // vertical spaces
        long vSpace = Parameters.getLongParameter(textFont, systemStyle,
                "root-vglue-value");
        long space = Parameters.getLongParameter(textFont, systemStyle,
                "root-space");
        // let's place the root box onto the vbox
        BoxBuilder vBuilder = new VBoxBuilder();
        // The rule has thickness as its height and no depth, and it is the topmost item in the
        // stack.
        vBuilder.add( new BlankBox(width, thickness, 0, color) );
        vBuilder.add(new GlueSpec(vSpace, 0, 0, 0, 0));
        // This shrink is folded with root into an offset box, so it moves only the radicand, not
        // the whole stack.
        vBuilder.add(new ShrinkLength(space));
        vBuilder.add(root);
        Box boxUnderRadical = vBuilder.build(
                EnumSet.of( VBoxAlignment.VBOX_ALIGNED_BY_LOWER_ITEM ) );
        // total size of the box under the radical sign
        long height = boxUnderRadical.getHeight() + boxUnderRadical.getDepth();
        long kink = Parameters.getLongParameter(textFont, systemStyle,
                "root-hat-height");
        // The sign receives a size interpolated from the stack's total extent, the stack's height,
        // its depth plus vSpace, and the kink height from root-hat-height.
        Box rootSign = new RadicalSign(textFont, systemStyle,
                RadicalSign.interpolateSize(height, textFont, systemStyle),
                boxUnderRadical.getHeight(), boxUnderRadical.getDepth()
                + vSpace, kink, color);
        // and we're ready to compose it into an hbox
        BoxBuilder hBuilder = new HBoxBuilder();
        // Offsets the sign by the stack height minus the sign height, for example 900 - 950 = -50,
        // through the offset box the builder forms with rootSign.
        hBuilder.add(
               new ShrinkLength(boxUnderRadical.getHeight() - rootSign.getHeight()));
        hBuilder.add(rootSign);
        hBuilder.add(boxUnderRadical);
        return hBuilder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    /**
     * Delegates to attachScripts with no subscript.
     */
    public static Box attachSuperscript(
            final Font textFont,
            final Box mainBox,
            final long systemStyle,
            final Box s
            ) {
        return attachScripts(textFont, mainBox, systemStyle, s, null);
    }

    /**
     * Delegates to attachScripts with no superscript.
     */
    public static Box attachSubscript(
            final Font textFont,
            final Box mainBox,
            final long systemStyle,
            final Box s
            ) {
        return attachScripts(textFont, mainBox, systemStyle, null, s);
    }

    /**
     * Splices in the base's children, or the base itself, followed by null-delimiter glue, then
     * the shifted superscript, the subscript, or both. When both are given, the subscript is moved
     * back by the superscript's width, and a narrower subscript is padded to that width.
     */
    public static Box attachScripts(
            final Font textFont,
            final Box mainBox,
            final long systemStyle,
            final Box ss,
            final Box s
            ) {
        List children = childrenOrSelf(mainBox);
        // childrenOrSelf returns a non-empty list that ends with a Box, so this index and cast
        // hold.
        Box lastCharBox = (Box) children.get(children.size() - 1);
        BoxBuilder builder = new HBoxBuilder();
        // The last box's height is used as x_height and passed in the style position of both
        // factor lookups.
        long x_height = lastCharBox.getHeight();
        long supShift = Parameters.getLongParameter(textFont, x_height,
                "superscript-lower-by-factor");
        long subShift = Parameters.getLongParameter(textFont, x_height,
                "subscript-raise-by-factor");
        // ...and then compose the whole composite atom beginning with the basic
        // atom
        builder.addAll(children);
        // then the null delimiter space according to the math constants
        builder.add(
                TexFontMetrics.getNullDelimiterGlue(textFont, systemStyle));
        // preparing the superscript...
        if (ss != null) {
            // The raise is x_height plus the superscript's depth minus supShift, for example 430 +
            // 100 - 200 = 330, and it is folded with ss into an offset box.
            builder.add(new ShrinkLength(x_height + ss.getDepth()
                    - supShift));
            builder.add(ss);
        }
        // ...and subscript...
        if (s != null) {
            // A negative stretch of the superscript's width between the scripts moves back so the
            // subscript overlaps the superscript horizontally instead of following it.
            if (ss != null)
                builder.add(new StretchLength(-ss.getWidth()));
            // The offset is subShift minus the subscript's height, for example 150 - 400 = -250,
            // and it is folded with s into an offset box.
            builder.add(new ShrinkLength(-s.getHeight() + subShift));
            builder.add(s);
            // When the subscript is narrower, blank padding of the difference, for example 400 -
            // 250 = 150, keeps the combined scripts as wide as the superscript.
            if ((ss != null) && (s.getWidth() < ss.getWidth()))
                builder.add(
                        new BlankBox(ss.getWidth() - s.getWidth(), 0, 0, Color.BLACK));
        }
        // now let's put it on the hbox and return the result
        return builder.build(EnumSet.noneOf(VBoxAlignment.class));
    }

    /**
     * Lays out tag in a non-editable MathMLEditorPane with a font scaled for the given style,
     * measures the content view, paints it into an image, and wraps that image in a layout
     * ImageBox. Returns EMPTY_BOX when no content view is found or its preferred span is not
     * positive on either axis.
     */
    public static Box makeTextBox(
            Font textFont,
            long systemStyle,
            MathStyle style,
            String tag,
            Color color,
            NameResolver resolver,
            ObjectFormatter objectFormatter) {
        textFont = TexFontMetrics.deriveScaledFont(textFont, 0,
                new MathStyle(style.getName(), 1).scale(systemStyle));
        MathMLEditorPane pane = new MathMLEditorPane();
        HtmlUtils.setNamesResolver(pane, resolver);
        HtmlUtils.setObjectFormatter(pane.getDocument(), objectFormatter);
        pane.setEditable( false );
        pane.setCaret( null );
        pane.setEnabled( true );
        pane.setAlignmentY( (float) 0.8 );
        pane.setBackground( TeXFormulaRenderer.TRANSPARENT );
        pane.setFont( textFont );
        pane.setText(tag);
        pane.setForeground( color );
        // forces the layout of the pane's views
        pane.getPreferredSize();
        // Sizes are read from the content view found under the UI's root view, not from the pane's
        // own preferred size.
        View view = HtmlUtils.findContentView( pane.getUI().getRootView( pane ) );
        if ( view == null ||
                (int) view.getPreferredSpan( View.X_AXIS ) <= 0 ||
                (int) view.getPreferredSpan( View.Y_AXIS ) <= 0
                )
            return EMPTY_BOX;
        int w = (int) view.getPreferredSpan( View.X_AXIS );
        int h = (int) view.getPreferredSpan( View.Y_AXIS );
        // The view's Y alignment splits the height into ascent and depth, truncated to int; for
        // example, h 20 with alignment 0.8 gives baseline 16 and depth 4.
        int baseline = (int) (h * view.getAlignment( View.Y_AXIS ));
        int depth = h - baseline;
        if ( 0 < w && 0 < h ) {
            // The renderer's ImageBox is written with its full package name because
            // layout.ImageBox is imported under the same simple name.
            rus.sketchpad.gui.TeX.util.ImageBox imageBox = TeXFormulaRenderer.renderBoxedComponent( new ViewBox( w, h, view ) );
            long scale = TexFontMetrics.getScale( null );
            // Pixel width, ascent and depth are combined with the rendered image's fields and
            // multiplied by the scale to give layout units, and the style's upscale factor is
            // passed along with the image.
            return new ImageBox( (w + imageBox.height + imageBox.width) * scale, 
                    (baseline + imageBox.depth) * scale,
                    (depth + imageBox.shift) * scale,
                                                       imageBox.image, style.getUpscaleFactor());
        }
        else
            return EMPTY_BOX;
    }


    /**
     * Returns the box's own children only when they are non-empty and end with a Box. Otherwise it
     * returns an immutable one-element list holding the box itself, so the last element is always
     * a Box.
     */
    public static List childrenOrSelf( Box base ) {
        List children = base.getChildren();
        if( children.isEmpty() )
            return Collections.singletonList( (Object)base );
        else {
            Object lastChild = children.get( children.size() - 1 );
            if( lastChild instanceof Box )
                return children;
            else
                return Collections.singletonList( (Object)base );
        }
    }

}
