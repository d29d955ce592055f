/*
 * Base for Commons Lang name-keyed enumerations whose display text comes from application
 * resources. The static helpers delegate to Enum lookups by class and name.
 */
package rus.sketchpad.helpers;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.enums.Enum;

import rus.sketchpad.global.SketchpadResources;

/**
 * Abstract superclass for type/state enumerations whose
 * string form is looked up in the application resources.
 */
public abstract class EnumType extends Enum {

    private String cachedString;

    private final String resourceKey;

    protected EnumType(String type) {
        super(type);
        // The prefix uses EnumType's own name, not the subclass's name, so type "open" gives key
        // rus.sketchpad.helpers.enumtype.open for every subclass.
        String clazz = EnumType.class.getName().toLowerCase();
        resourceKey = clazz + "." + type;
    }

    public static List getEnumList(Class enumClass) {
        return Enum.getEnumList(enumClass);
    }

    public static Map getEnumMap(Class enumClass) {
        return Enum.getEnumMap(enumClass);
    }

    public static Enum getEnum(Class enumClass, String value) {
        return Enum.getEnum(enumClass, value);
    }

    public static Enum getEnum(String enumClass, String value) {
        try {
            // Any failure here, including an unknown class name, is rethrown unchecked with the
            // class and value in the message.
            Class clazz = Class.forName(enumClass);
            return getEnum(clazz, value);
        } catch (Throwable t) {
            throw new RuntimeException("Error in initialize enum class '" + enumClass + "' name '" + value + "'", t);
        }
    }

    public String toString() {
        // The string is looked up on first use and then cached, but a null lookup result is looked
        // up again on every call.
        if (cachedString == null) {
            cachedString = SketchpadResources.getString(resourceKey);
        }
        return cachedString;
    }
}
