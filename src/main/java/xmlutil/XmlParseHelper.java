/*
 * Static helpers that parse ints from leftover StringTokenizer tokens and from JDOM attribute
 * values, trimming whitespace first.
 */
package xmlutil;

import java.util.StringTokenizer;

import org.jdom.Element;

/**
 * Разбор числовых значений из атрибутов XML-описаний форм.
 */
public final class XmlParseHelper {

    private XmlParseHelper() {
    }

    /**
     * Оставшиеся лексемы как массив целых чисел
     */
    public static int[] parseIntArray(StringTokenizer tokenizer) {
        // countTokens counts only unread tokens, so "1 2 3" after one nextToken call gives [2, 3].
        int[] values = new int[tokenizer.countTokens()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Integer.parseInt(tokenizer.nextToken().trim());
        }
        return values;
    }

    public static int getIntAttribute(Element element, String name, int def) {
        String value = element.getAttributeValue(name);
        // Only a missing attribute yields def; a present non-numeric value throws
        // NumberFormatException.
        if (value == null) {
            return def;
        }
        return Integer.parseInt(value.trim());
    }
}
