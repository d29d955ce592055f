package rus.sketchpad.gui.TeX.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.XmlElement;

class ParameterSet {
    private final Map parameters = new HashMap();

    ParameterSet(XmlElement element) {
        for (Iterator i = element.getChildren("parameter").iterator(); i.hasNext();) {
            XmlElement subelement = (XmlElement) i.next();
            String name = subelement.getAttribute("name");
            Object value = parseParameter(subelement);
            parameters.put(name, value);
        }
    }

    Object parseParameter(XmlElement element) {
        String type = element.getAttribute("type");

        if ("int".equalsIgnoreCase(type)) {
            String sint = element.getAttribute("value");
            return "infty".equals(sint) ? Long.MAX_VALUE : Long.decode(sint).longValue();
        }

        if ("double".equalsIgnoreCase(type)) {
            return Double.parseDouble(element.getAttribute("value"));
        }

        if ("size".equals(type)) {
            return TexFontMetrics.parseDimen(element.getAttribute("value"));
        }

        if ("symbol".equalsIgnoreCase(type)) {
            return GlyphDescriptor.fromDescription(
                element.getAttribute("glyph"),
                Double.parseDouble(element.getAttribute("kern")),
                Double.parseDouble(element.getAttribute("offset"))
            );
        }

        throw new RuntimeException("Attempted to instantiate parameter of unknown type " + type);
    }

    Object getParameter(String name) throws ParameterNotFoundException {
        if (!parameters.containsKey(name)) {
            throw new ParameterNotFoundException(name);
        }
        return parameters.get(name);
    }
}
