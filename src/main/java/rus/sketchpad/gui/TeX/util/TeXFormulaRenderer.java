/*
 * Renders a TeX string to a cropped, translucent image, and keeps finished images in a static
 * FormulaCache. On a cache miss, FormulaLayout lays the formula out at six times size, and the
 * result is shrunk by area averaging. If the style value exceeds 1024*1152 or memory runs out, the
 * formula is rendered at scale 1 instead. toFormulaImage paints the layout Box through
 * renderBoxedComponent, which draws into a shared, softly held buffer with a 16-pixel margin,
 * measures how far ink spills past the box, and copies that area into a new image.
 */
package rus.sketchpad.gui.TeX.util;

import app.editor.NameResolver;

import app.editor.ObjectFormatter;

import app.paint.RenderUtils;

import app.syntax.ParseFailure;

import formula.layout.FormulaLayout;

import layout.Box;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.lang.ref.SoftReference;

public class TeXFormulaRenderer {
    /**
     * Fully transparent black, used to fill the target of the downscaled render.
     */
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    /**
     * Shared by all callers; holds finished MathImage objects under a CacheKey.
     */
    private static final FormulaCache CACHE = new FormulaCache();
    /**
     * Softly held drawing buffer, so the collector may drop it. It is replaced whenever a request
     * is larger in either dimension: a 200x50 buffer gives way to a new 100x80 one when 100x80 is
     * asked for.
     */
    private static SoftReference imageCache = new SoftReference(null);


    private TeXFormulaRenderer() {
    }

    /**
     * The key uses the font's name rather than the Font object, plus the style value, both colors,
     * the resolver and the formatter. A hit returns the stored MathImage itself, and a
     * ParseFailure from layout propagates with nothing stored.
     */
    public static MathImage renderFormula(String texLatex, NameResolver resolver, ObjectFormatter formatter,
                                          Font textFont, long textFontStyle, Color textColor, Color backgroundColor)
            throws ParseFailure {
        CacheKey key = new CacheKey(texLatex, textFont.getName(), textFontStyle, textColor, backgroundColor, resolver, formatter);
        MathImage cachedImage = CACHE.lookup(key);
        if (null != cachedImage) {
            return cachedImage;
        }
        MathImage image = renderWithFallback(texLatex, resolver, formatter, textFont, textFontStyle, textColor, backgroundColor);
        CACHE.store(key, image);
        return image;
    }

    public static void removeFromCache(String latex) {
        CACHE.removeEntriesFor(latex);
    }

    public static void clearCache() {
        CACHE.clear();
    }

    private static MathImage renderWithFallback(String texLatex, NameResolver resolver, ObjectFormatter formatter,
                                                Font textFont, long textFontStyle, Color textColor, Color backgroundColor)
            throws ParseFailure {
        // Above this value the formula is rendered directly, without supersampling.
        if (textFontStyle > 1024 * 1152) {
            return renderRaw(texLatex, resolver, formatter, textFont, textFontStyle,
                    1, textColor, backgroundColor, true);
        }
        try {
            return renderDownscaled(texLatex, resolver, formatter, textFont, textFontStyle,
                    textColor, backgroundColor);
        }
        catch (OutOfMemoryError out_of_memory) {
            return renderRaw(texLatex, resolver, formatter, textFont, textFontStyle,
                    1, textColor, backgroundColor, true);
        }
    }

    /**
     * Lays out at scale 6 without antialiasing, then shrinks. Every size is divided by 6 with
     * truncation, so a raw width of 605 gives 100. Height and depth are divided separately for the
     * metrics but summed first for the image, so 125 and 31 give 20 and 5 while the image is 26
     * pixels tall.
     */
    private static MathImage renderDownscaled(String latex, NameResolver resolver, ObjectFormatter formatter,
                                              Font textFont, long textFontStyle, Color textColor, Color backgroundColor)
            throws ParseFailure {
        MathImage downscaledImage = renderRaw(latex, resolver, formatter, textFont, textFontStyle, 6, textColor, backgroundColor, false);
        int width = downscaledImage.width / 6;
        int height = (downscaledImage.height + downscaledImage.depth) / 6;
        BufferedImage scaledImage = createImage(width, height);
        Graphics2D graphics = (Graphics2D) scaledImage.getGraphics();
        try {
            graphics.setBackground(TRANSPARENT);
            graphics.setColor(TRANSPARENT);
            graphics.fillRect(0, 0, width, height);
            drawScaledImage(downscaledImage.image, width, height, graphics);
        } finally {
            graphics.dispose();
        }
        return new MathImage(scaledImage,
                downscaledImage.height / 6, downscaledImage.depth / 6, downscaledImage.width / 6);
    }

    /**
     * The hint 16 is Image.SCALE_AREA_AVERAGING, which blends the supersampled pixels into the
     * smaller size. getScaledInstance rejects a zero width or height, so those cases return early
     * and leave the blank 1x1 image that createImage made.
     */
    private static void drawScaledImage(BufferedImage image, int width, int height, Graphics2D graphics) {
        if ((0 == width) || (0 == height)) {
            return;
        }
        Image scaledImage = image.getScaledInstance(width, height, 16);
        graphics.drawImage(scaledImage, 0, 0, RenderUtils.IMAGE_OBSERVER);
    }

    /**
     * The scale is handed to FormulaLayout, and isTransparent decides whether renderBoxedComponent
     * turns antialiasing on.
     */
    private static MathImage renderRaw(String texLatex, NameResolver resolver, ObjectFormatter formatter,
                                       Font textFont, long textFontStyle, int scale, Color textColor,
                                       Color backgroundColor, boolean isTransparent)
            throws ParseFailure {
        Box sourceBox = FormulaLayout.layoutString(texLatex, resolver, formatter, textFont,
                textFontStyle, scale, textColor);
        return toFormulaImage(sourceBox, isTransparent, backgroundColor);
    }

    /**
     * Converts box metrics to pixels by dividing by the TexFontMetrics scale, truncating toward
     * zero. The height, depth and width of the result then add fields of the ImageBox, so the
     * metrics cover ink kept past the box.
     */
    public static MathImage toFormulaImage(Box formulaBox, boolean isTransparent, Color backgroundColor) {
        long scaleDenominator = TexFontMetrics.getScale((Graphics2D) null);
        int width = (int) (formulaBox.getWidth() / scaleDenominator);
        int height = (int) (formulaBox.getHeight() / scaleDenominator);
        int depth = (int) (formulaBox.getDepth() / scaleDenominator);
        BoxRenderable renderableBox = new BoxRenderable(isTransparent, backgroundColor, width, height, depth, formulaBox);
        ImageBox imageBox = renderBoxedComponent(renderableBox);
        return new MathImage(imageBox.image,
                height + imageBox.depth,
                depth + imageBox.shift,
                width + imageBox.height + imageBox.width);
    }

    /**
     * The returned buffer is shared and can be larger than requested. Callers must clear or bound
     * their work to the requested size, and must finish with it before the next call reuses it.
     */
    public static BufferedImage getReusableImage(int width, int height) {
        BufferedImage reusableImage = (BufferedImage) imageCache.get();
        if ((null != reusableImage)
                && (width <= reusableImage.getWidth())
                && (height <= reusableImage.getHeight())) {
            return reusableImage;
        }
        BufferedImage sizedImage = createScreenImage(width, height);
        imageCache = new SoftReference(sizedImage);
        return sizedImage;
    }

    public static BufferedImage createImage(int width, int height) {
        return createScreenImage(width, height);
    }

    /**
     * Zero sizes become 1 because a BufferedImage needs positive dimensions. Without a display,
     * getDefaultScreenDevice throws HeadlessException.
     */
    private static BufferedImage createScreenImage(int width, int height) {
        if (0 == width) {
            width = 1;
        }
        if (0 == height) {
            height = 1;
        }
        GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice defaultDevice = environment.getDefaultScreenDevice();
        GraphicsConfiguration defaultConfig = defaultDevice.getDefaultConfiguration();
        return defaultConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    public static ImageBox renderBoxedComponent(Renderable element) {
        // Paint with a 16-pixel margin on every side, then trim the blank border.
        Dimension size = element.getApproximateSize();
        Dimension expandedSize = new Dimension(size.width + 2 * 16, size.height + 2 * 16);
        Color blankColor = element.getExpectedBackgroundColor();
        // Blank pixels are recognised by exact comparison with this color: the expected
        // background's RGB with zero alpha.
        Color transparentColor = new Color(blankColor.getRed(), blankColor.getGreen(), blankColor.getBlue(), 0);
        BufferedImage image = getReusableImage(expandedSize.width, expandedSize.height);
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        try {
            graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            graphics.setBackground(transparentColor);
            graphics.setColor(transparentColor);
            // The whole buffer is cleared, not just the expanded area, because a larger reused
            // buffer may hold an older render that the full-width scans would take for ink.
            graphics.clearRect(0, 0, image.getWidth(), image.getHeight());
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
            if (element.isTransparent()) {
                graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }
            graphics.setClip(0, 0, expandedSize.width, expandedSize.height);
            // Ink may spill past this rectangle into the margin; the scans below measure how far.
            element.paint(graphics, new Rectangle(16, 16, size.width, size.height));
        } finally {
            graphics.dispose();
        }
        // Top and left scans start on the first row or column inside the rectangle and move
        // outward; bottom and right scans start on the first one outside it. If row 16 has ink and
        // row 15 is blank, topMargin is 2.
        int topMargin = countBlankRows(image, 16, -1, transparentColor);
        int bottomMargin = countBlankRows(image, size.height + 16, 1, transparentColor);
        int leftMargin = countBlankColumns(image, 16, -1, transparentColor);
        int rightMargin = countBlankColumns(image, size.width + 16, 1, transparentColor);
        // A 100x40 element with margins left 1, right 3, top 2 and bottom 1 gives a 104x43 image.
        int trimmedWidth = size.width + leftMargin + rightMargin;
        int trimmedHeight = size.height + topMargin + bottomMargin;
        BufferedImage trimmedImage = createImage(trimmedWidth, trimmedHeight);
        graphics = (Graphics2D) trimmedImage.getGraphics();
        try {
            graphics.setBackground(transparentColor);
            graphics.setColor(transparentColor);
            graphics.clearRect(0, 0, trimmedWidth, trimmedHeight);
            graphics.fillRect(0, 0, trimmedWidth, trimmedHeight);
            graphics.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
            // Source and target rectangles are the same size, so the copy is unscaled, and the
            // result no longer depends on the shared buffer.
            graphics.drawImage(image, 0, 0, trimmedWidth, trimmedHeight,
                    16 - leftMargin, 16 - topMargin,
                    16 + size.width + rightMargin, 16 + size.height + bottomMargin,
                    null);
        } finally {
            graphics.dispose();
        }
        return new ImageBox(trimmedImage, rightMargin, leftMargin, topMargin, bottomMargin);
    }

    /**
     * Counts rows from startRow in the given direction, up to and including the first row whose
     * every pixel equals the background, and stops at 16. The loop always runs once, so the result
     * is 1 to 16. The furthest row read is startRow plus or minus 15, which stays inside the
     * 16-pixel margin.
     */
    private static int countBlankRows(BufferedImage image, int startRow, int direction, Color backgroundColor) {
        int transparentColor = backgroundColor.getRGB();
        boolean hasContent = true;
        int depth = 0;
        for (int current_line = startRow; (depth < 16) && hasContent; current_line += direction) {
            hasContent = false;
            for (int column = 0; column < image.getWidth(); column++) {
                if (transparentColor != image.getRGB(column, current_line)) {
                    hasContent = true;
                    break;
                }
            }
            depth++;
        }
        return depth;
    }

    /**
     * Same scan as countBlankRows, over columns, testing every row of the buffer.
     */
    private static int countBlankColumns(BufferedImage image, int startColumn, int direction, Color backgroundColor) {
        int transparentColor = backgroundColor.getRGB();
        boolean hasContent = true;
        int depth = 0;
        for (int current_column = startColumn; (depth < 16) && hasContent; current_column += direction) {
            hasContent = false;
            for (int top = 0; top < image.getHeight(); top++) {
                if (transparentColor != image.getRGB(current_column, top)) {
                    hasContent = true;
                    break;
                }
            }
            depth++;
        }
        return depth;
    }
}
