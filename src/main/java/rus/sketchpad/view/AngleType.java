/*
 * Defines the fixed set of angle mark styles (arc, right angle, filled) as EnumType constants. The
 * shared list and the lookup by name come from the EnumType helpers.
 */
package rus.sketchpad.view;

import java.util.List;

import rus.sketchpad.helpers.EnumType;

public class AngleType extends EnumType {
    public static final AngleType ARC = new AngleType("angletype.arc");
    public static final AngleType RIGHT = new AngleType("angletype.right");
    public static final AngleType FILLED = new AngleType("angletype.filled");

    public static List getAngleTypes() {
        return getEnumList(AngleType.class);
    }

    public static AngleType byName(String name) {
        return (AngleType) getEnum(AngleType.class, name);
    }

    private AngleType(String name) {
        super(name);
    }

}
