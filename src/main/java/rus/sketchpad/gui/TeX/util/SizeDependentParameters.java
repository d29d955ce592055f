/*
 * Selects a font's parameter values by size. Each for-size child yields an inclusive size range
 * paired with its ParameterSet. The pairs are kept as singleton maps in document order.
 */
package rus.sketchpad.gui.TeX.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

class SizeDependentParameters {
    private final List sizeRanges = new LinkedList();

    SizeDependentParameters(Element element) {
        for (Iterator i = element.getChildren("for-size").iterator(); i.hasNext();) {
            Element subelement = (Element) i.next();
            String minSize = subelement.getAttributeValue("min-size");
            String maxSize = subelement.getAttributeValue("max-size");
            SizeRange sizeRange = new SizeRange(minSize, maxSize);
            ParameterSet parameterSet = new ParameterSet(subelement);
            sizeRanges.add(Collections.singletonMap(sizeRange, parameterSet));
        }
    }

    /**
     * The first range in document order that contains the size and defines the name wins. A range
     * that lacks the name is skipped, so overlapping ranges act as fallbacks: if [0, 10pt] lacks x
     * and [0, infty] defines it, size 5pt gets the second value.
     */
    Object lookupParameter(String name, long size) throws ParameterNotFoundException {
        Object result;
        for (Iterator i = sizeRanges.iterator(); i.hasNext();) {
            Map map = (Map) i.next();
            for (Iterator j = map.keySet().iterator(); j.hasNext();) {
                SizeRange key = (SizeRange) j.next();
                if (key.containsSize(size)) {
                    ParameterSet parameterSet = (ParameterSet) map.get(key);
                    try {
                        result = parameterSet.getParameter(name);
                        return result;
                    }
                    catch (ParameterNotFoundException e) {
                        // keep trying
                    }
                }
            }
        }

        // No range matched, so the error records the size but no font.
        throw new ParameterNotFoundException(name, size);
    }
}
