/*
 * Loads the font parameters and the bundled fonts once, when the class initialises. An XML
 * resource maps each font name to size-dependent parameter sets. Four TrueType resources build two
 * math faces and two VirtualFonts, which combine upright and italic faces under the names "Times
 * New Roman" and "Arial". Lookups key on Font.getName, so those virtual fonts find their
 * parameters under those names.
 */
package rus.sketchpad.gui.TeX.util;

import java.awt.Font;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.jdom.input.SAXBuilder;
import org.jdom.Element;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Parameters {
    private static final Log log = LogFactory.getLog(Parameters.class);

    private static final Map parameters = new HashMap();

    public static final Font timesNewRomanFont;
    public static final Font arialFont;
    public static final Font mathRomanFont;
    public static final Font mathItalicFont;

    // not meant to be instantiated
    private Parameters() {}

    static {
        try {
            InputStream xmlSource = Parameters.class.getResourceAsStream("/rus/sketchpad/gui/TeX/util/parameters.xml");
            SAXBuilder builder = new SAXBuilder();
            Element root = builder.build(xmlSource).getRootElement();

            for (Object o : root.getChildren("for-font")) {
                Element element = (Element) o;
                String fontName = element.getAttributeValue("font-name");
                SizeDependentParameters sdp = new SizeDependentParameters(element);
                // A repeated font-name replaces the earlier entry.
                parameters.put(fontName, sdp);
            }

            mathRomanFont = loadFont("math0p.ttf");
            mathItalicFont = loadFont("math0i.ttf");
            timesNewRomanFont = new VirtualFont(mathRomanFont, mathItalicFont, "Times New Roman");
            arialFont = new VirtualFont(loadFont("math1p.ttf"), loadFont("math1i.ttf"), "Arial");
        } catch (Exception e) {
            // Any failure here makes class initialisation fail, so no font field is ever left
            // unset.
            throw new RuntimeException(e);
        }
    }

    public static Object getParameter(Font font, long size, String name) {
        SizeDependentParameters sizeDependentParameters = (SizeDependentParameters) parameters.get(font.getName());
        if (null == sizeDependentParameters) {
            // A missing font or name is wrapped in a RuntimeException with the checked exception
            // as its cause, and GlyphLookup inspects that cause.
            throw new RuntimeException(new ParameterNotFoundException(name, size, font.getName()));
        }
        try {
            return sizeDependentParameters.lookupParameter(name, size);
        } catch (ParameterNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static long getLongParameter(Font font, long size, String name) {
        double factor = (Double) getParameter(font, size, name);
        // The parameter must be a Double factor. Size 655360 with factor 0.5 gives 327680,
        // truncated toward zero.
        return (long) (size * factor);
    }

    private static Font loadFont(String resourceName) throws Exception {
        // The relative name resolves against this class's package. The stream is closed even when
        // font creation fails.
        InputStream in = Parameters.class.getResourceAsStream(resourceName);
        if (null == in) {
            log.error("Can't find font:" + resourceName);
            throw new RuntimeException("Can't find font:" + resourceName);
        }
        try {
            return Font.createFont(Font.TRUETYPE_FONT, in);
        } finally {
            in.close();
        }
    }
}
