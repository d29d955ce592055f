package sketchpad.gui.components;

import java.awt.LayoutManager;
import java.util.StringTokenizer;

import io.XmlAttribute;
import io.XmlElement;
import org.swixml.LayoutConverter;
import xmlutil.XmlParseHelper;

public class CardLayoutConverter implements LayoutConverter {
    public String getID() {
        return "cardlayoutex";
    }

    public LayoutManager convertLayoutAttribute(XmlAttribute value) {
        StringTokenizer tokenizer = new StringTokenizer(value.getValue(), "(,)");
        tokenizer.nextToken();
        int[] values = XmlParseHelper.parseIntArray(tokenizer);
        if (values.length < 2)
            return new CardLayoutEx();
        return new CardLayoutEx(values[0], values[1]);
    }

    public LayoutManager convertLayoutElement(XmlElement element) {
        int hgap = XmlParseHelper.getIntAttribute(element, "hgap", 0);
        int vgap = XmlParseHelper.getIntAttribute(element, "vgap", 0);
        return new CardLayoutEx(hgap, vgap);
    }

    public Object convertConstraintsAttribute(XmlAttribute value) {
        return value.getValue();
    }

    public Object convertConstraintsElement(XmlElement element) {
        return null;
    }
}
