/*
 * Lets SwiXML build CardLayoutEx managers under the id "cardlayoutex". A manager comes either from
 * an attribute string with optional gaps or from an element with hgap and vgap attributes.
 * Constraint attributes pass through as plain strings, and constraint elements yield null.
 */
package sketchpad.gui.components;

import java.awt.LayoutManager;
import java.util.StringTokenizer;

import org.jdom.Attribute;
import org.jdom.Element;
import org.swixml.LayoutConverter;
import xmlutil.XmlParseHelper;

public class CardLayoutConverter implements LayoutConverter {
    public String getID() {
        return "cardlayoutex";
    }

    public LayoutManager convertLayoutAttribute(Attribute value) {
        StringTokenizer tokenizer = new StringTokenizer(value.getValue(), "(,)");
        // The delimiters split "cardlayoutex(4,6)" into "cardlayoutex", "4" and "6", and this
        // skips the leading layout name.
        tokenizer.nextToken();
        int[] values = XmlParseHelper.parseIntArray(tokenizer);
        // With fewer than two numbers, such as a bare "cardlayoutex", the no-argument constructor
        // is used; numbers beyond the second are ignored.
        if (values.length < 2)
            return new CardLayoutEx();
        return new CardLayoutEx(values[0], values[1]);
    }

    public LayoutManager convertLayoutElement(Element element) {
        // Missing gap attributes default to 0.
        int hgap = XmlParseHelper.getIntAttribute(element, "hgap", 0);
        int vgap = XmlParseHelper.getIntAttribute(element, "vgap", 0);
        return new CardLayoutEx(hgap, vgap);
    }

    public Object convertConstraintsAttribute(Attribute value) {
        return value.getValue();
    }

    public Object convertConstraintsElement(Element element) {
        return null;
    }
}
