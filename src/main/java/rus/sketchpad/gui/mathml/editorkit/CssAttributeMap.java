/*
 * Holds the inheritable CSS text properties of a run of text, such as font, decoration, vertical
 * alignment and colours, as a map from property name to string value, where null means unset.
 * Instances are built from Swing attribute sets through per-key AttributeWriter handlers. They are
 * combined by intersect, removeMatching and withAttributes, and rendered as a style attribute by
 * toStyleString. Every instance holds an entry for each propagated property name, so any two maps
 * can be compared key by key.
 */
package rus.sketchpad.gui.mathml.editorkit;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.CSS;

import rus.sketchpad.helpers.Utils;

public class CssAttributeMap {
    public static final CssAttributeMap EMPTY;
    /**
     * Keyed by property name strings, never by CSS.Attribute objects; a null value marks the
     * property unset.
     */
    private final Map attributes = new HashMap();

    public static final AttributeWriter DEFAULT_HANDLER = new GenericAttributeWriter();

    /**
     * Both the plain font-size string and CSS.Attribute.FONT_SIZE are listed; they are separate
     * set members that share one name.
     */
    private static final Set PROPAGATED_KEYS;

    /**
     * Maps each propagated key to the writer that copies it out of an AttributeSet; only
     * CSS.Attribute.FONT_SIZE gets FontSizeWriter, and the rest use GenericAttributeWriter.
     */
    private static final Map HANDLERS;

    /**
     * toStyleString renders these names only when inclVertical is set; all other names need
     * inclRest.
     */
    private static final Set VERTICAL_ALIGN_KEYS;


    /**
     * FontSizeWriter reads this table to turn the HTML size numbers 1 to 7 into point sizes.
     */
    static final Map FONT_SIZE_NAMES;

    public static final String FONT_SIZE = CSS.Attribute.FONT_SIZE.toString();

    private static final AttributeWriter FONT_SIZE_HANDLER = new FontSizeWriter();

    static {
        PROPAGATED_KEYS = new HashSet(16);
        PROPAGATED_KEYS.add(FONT_SIZE);
        PROPAGATED_KEYS.add(CSS.Attribute.FONT_SIZE);
        PROPAGATED_KEYS.add(CSS.Attribute.FONT_FAMILY);
        PROPAGATED_KEYS.add(CSS.Attribute.FONT_STYLE);
        PROPAGATED_KEYS.add(CSS.Attribute.FONT_WEIGHT);
        PROPAGATED_KEYS.add(CSS.Attribute.TEXT_DECORATION);
        PROPAGATED_KEYS.add(CSS.Attribute.VERTICAL_ALIGN);
        PROPAGATED_KEYS.add(CSS.Attribute.COLOR);
        PROPAGATED_KEYS.add(CSS.Attribute.BACKGROUND_COLOR);

        HANDLERS = new HashMap(16);
        for(Object key : PROPAGATED_KEYS) {
            HANDLERS.put(key, DEFAULT_HANDLER);
        }

        // This overrides the generic handler the loop just installed, so it must come after the
        // loop.
        HANDLERS.put(CSS.Attribute.FONT_SIZE, FONT_SIZE_HANDLER);

        VERTICAL_ALIGN_KEYS = new HashSet(16);
        VERTICAL_ALIGN_KEYS.add("vertical-align");

        FONT_SIZE_NAMES = new HashMap();
        // For 1-7 the sizes used are 8pt, 10pt, 12pt, 14pt, 18pt, 24pt and 36pt.
        FONT_SIZE_NAMES.put("1", "8pt");
        FONT_SIZE_NAMES.put("2", "10pt");
        FONT_SIZE_NAMES.put("3", "12pt");
        FONT_SIZE_NAMES.put("4", "14pt");
        FONT_SIZE_NAMES.put("5", "18pt");
        FONT_SIZE_NAMES.put("6", "24pt");
        FONT_SIZE_NAMES.put("7", "36pt");

        // EMPTY is created last because the constructor reads PROPAGATED_KEYS, which must already
        // be filled.
        EMPTY = new CssAttributeMap(new HashMap());
    }

    /**
     * Seeds every propagated name with null and then overlays attrs, so entries from attrs win;
     * names not in PROPAGATED_KEYS are kept as well.
     */
    private CssAttributeMap(Map attrs) {
        for(Object key :  PROPAGATED_KEYS) {
            this.attributes.put(key.toString(), null);
        }

        Map.Entry[] ents = (Map.Entry[]) attrs.entrySet().toArray(new Map.Entry[0]);
        for(Map.Entry ent : ents) {
            this.attributes.put(ent.getKey(), ent.getValue());
        }
    }

    /**
     * Returns null only when every value is null, whatever the flags; otherwise it returns a style
     * attribute of name:value; pairs in HashMap order. For example, {font-style=italic,
     * vertical-align=sub} with (false, true) gives style="font-style:italic;", and a map holding
     * only vertical-align gives style="" under the same flags.
     */
    public String toStyleString(boolean inclVertical, boolean inclRest) {
        boolean isEmpty = true;

        Map.Entry[] ents = (Map.Entry[]) attributes.entrySet().toArray(new Map.Entry[0]);

        for(Map.Entry ent : ents) {
            isEmpty &= null == ent.getValue();
        }

        if (isEmpty) {
            return null;
        }

        StringBuffer str = new StringBuffer();
        str.append("style=\"");
        for(Map.Entry ent : ents) {
            if ((!inclVertical&&VERTICAL_ALIGN_KEYS.contains(ent.getKey())) ||
                (!inclRest && !VERTICAL_ALIGN_KEYS.contains(ent.getKey())) ||
                 null == ent.getValue()
            ) {
                continue;
            }

            str.append((String) ent.getKey());
            str.append(':');
            str.append((String) ent.getValue());
            str.append(';');
        }
        str.append("\"");
        return str.toString();
    }

    public String toString() {
        StringBuffer str = new StringBuffer();

        Map.Entry[] ents = (Map.Entry[]) attributes.entrySet().toArray(new Map.Entry[0]);

        for(Map.Entry ent : ents) {
            if (null == ent.getValue())
                continue;

            str.append((String) ent.getKey());
            str.append(" -> ");
            str.append((String) ent.getValue());
            str.append(' ');
        }

        if (0 != str.length()) {
            str.append('\n');
        }
        return str.toString();
    }

    /**
     * Keeps a propagated property only when all maps hold an equal value for it, with null
     * counting as equal to null; anything else becomes unset. For example, color=red in both maps
     * and font-weight=bold in just one gives {color=red}. An empty array yields a map with every
     * property unset.
     */
    public static CssAttributeMap intersect(CssAttributeMap[] maps) {
        if (0 == maps.length) {
            return new CssAttributeMap(new HashMap());
        }


        Map nuMap = new HashMap();
        for(Object key : PROPAGATED_KEYS) {
            String keyS = key.toString();
            String val = (String) maps[0].attributes.get(keyS);
            boolean eq = true;
            for(CssAttributeMap m: maps) {
                eq &= Utils.nullSafeEquals(m.attributes.get(keyS), val);
            }

            if (eq) {
                nuMap.put(keyS, val);
            }
        }
        return new CssAttributeMap(nuMap);
    }

    /**
     * Mutates each map in maps, unsetting every property whose value equals the non-null value in
     * from; null entries in from match nothing. Given the result of intersect, this leaves each
     * map with only the values that differ from the shared ones.
     */
    public static void removeMatching(CssAttributeMap[] maps, CssAttributeMap from) {
        for(Map.Entry entry: (Map.Entry[])from.attributes.entrySet().toArray(new Map.Entry[0])) {
            for(CssAttributeMap mtch: maps) {
                if (null != entry.getValue() && ((String)entry.getValue()).equals(mtch.attributes.get(entry.getKey()))) {
                    mtch.attributes.put(entry.getKey(), null);
                }
            }
        }
    }

    public static CssAttributeMap fromAttributes(AttributeSet attrs) {
        return new CssAttributeMap(extractAttributes(attrs));
    }

    /**
     * Values already set in other take precedence; attrs only fills the properties that other
     * leaves unset.
     */
    public static CssAttributeMap withAttributes(CssAttributeMap other, AttributeSet attrs) {
        return new CssAttributeMap(mergeMaps(other.attributes, extractAttributes(attrs)));
    }

    private static Map mergeMaps(Map oldMap, Map adding) {
        Map map = new HashMap(oldMap);
        Map.Entry[] ents = (Map.Entry[]) adding.entrySet().toArray(new Map.Entry[0]);

        for(Map.Entry ent : ents) {
            // get returns null both for an absent key and for an explicit null, so either case is
            // filled.
            if (null == map.get(ent.getKey()))
                 map.put(ent.getKey(), ent.getValue());
        }
        return map;
    }

    /**
     * Returns only the properties defined in attrs, keyed by name; each handler decides whether
     * and how to write its key.
     */
    private static Map extractAttributes(AttributeSet attrs) {
        HashMap nuMap = new HashMap();
        for(Object key : PROPAGATED_KEYS) {
            ((AttributeWriter)HANDLERS.get(key)).putInto(attrs, key, nuMap);
        }
        return nuMap;
    }

    /**
     * Returns one name per member of the key set, so font-size appears twice, once for each key
     * form.
     */
    public static String[] getPropagatedAttributeNames() {
        // the keys mix plain strings and CSS.Attribute objects, so take their names
        String[] names = new String[PROPAGATED_KEYS.size()];
        int i = 0;
        for(Object key : PROPAGATED_KEYS) {
            names[i++] = key.toString();
        }
        return names;
    }
}
