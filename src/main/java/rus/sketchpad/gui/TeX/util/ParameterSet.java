/*
 * Holds the parameters declared by the parameter children of one XML element. Each is parsed into
 * a typed value on construction and keyed by name.
 */
package rus.sketchpad.gui.TeX.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

class ParameterSet {
    private final Map parameters = new HashMap();

    ParameterSet(Element element) {
        for (Iterator i = element.getChildren("parameter").iterator(); i.hasNext();) {
            Element subelement = (Element) i.next();
            String name = subelement.getAttributeValue("name");
            Object value = parseParameter(subelement);
            // If a name repeats, the value of its last occurrence is kept.
            parameters.put(name, value);
        }
    }

    Object parseParameter(Element element) {
        String type = element.getAttributeValue("type");

        if ("int".equalsIgnoreCase(type)) {
            String sint = element.getAttributeValue("value");
            // Type names compare case-insensitively, except "size". "infty" becomes
            // Long.MAX_VALUE, and Long.decode also accepts hex values.
            return "infty".equals(sint) ? Long.MAX_VALUE : Long.decode(sint).longValue();
        }

        if ("double".equalsIgnoreCase(type)) {
            return Double.parseDouble(element.getAttributeValue("value"));
        }

        if ("size".equals(type)) {
            // A size becomes a fixed-point long, for example "1.5" gives 98304.
            return TexFontMetrics.parseDimen(element.getAttributeValue("value"));
        }

        if ("symbol".equalsIgnoreCase(type)) {
            return GlyphDescriptor.fromDescription(
                element.getAttributeValue("glyph"),
                Double.parseDouble(element.getAttributeValue("kern")),
                Double.parseDouble(element.getAttributeValue("offset"))
            );
        }

        // A missing or unrecognised type attribute makes construction fail.
        throw new RuntimeException("Attempted to instantiate parameter of unknown type " + type);
    }

    Object getParameter(String name) throws ParameterNotFoundException {
        // An absent name raises the checked exception, which SizeDependentParameters catches so it
        // can try the next range.
        if (!parameters.containsKey(name)) {
            throw new ParameterNotFoundException(name);
        }
        return parameters.get(name);
    }
}
