/*
 * Defines the five point marker styles as iconized enum constants, each with a resource name, a
 * number from 0 to 4 and an icon path. Constants are found by number through the shared list, next
 * steps cyclically through them, and icons are loaded only when first asked for.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.IconizedEnumType;

public final class PointType extends IconizedEnumType {
    public static final PointType DOT = new PointType("pointtype.dot", 0, "/rus/sketchpad/gui/icons/popup-pointstyle-dot.gif");
    public static final PointType CROSS = new PointType("pointtype.cross", 1, "/rus/sketchpad/gui/icons/popup-pointstyle-cross.gif");
    public static final PointType SQUARE = new PointType("pointtype.square", 2, "/rus/sketchpad/gui/icons/popup-pointstyle-square.gif");
    public static final PointType ROMBIC = new PointType("pointtype.romb", 3, "/rus/sketchpad/gui/icons/popup-pointstyle-romb.gif");
    public static final PointType CIRCLE = new PointType("pointtype.circle", 4, "/rus/sketchpad/gui/icons/popup-pointstyle-circle.gif");

    /**
     * Left null until getIcon first loads it from iconPath, then reused.
     */
    private Icon icon;
    private final String iconPath;
    private final int number;

    public static List getPointTypes() {
        return getEnumList(PointType.class);
    }

    private PointType(String name, int number, String iconPath) {
        super(name);
        this.number = number;
        this.iconPath = iconPath;
    }

    public Icon getIcon() {
        if (icon == null) icon = SketchpadResources.getIcon(iconPath);
        return icon;
    }

    /**
     * Range-checks the number, then takes the element at that position in getPointTypes, so it
     * agrees with getNumber only while the list order matches the numbers above. For example, -1
     * throws IllegalArgumentException naming the range [0,4].
     */
    public static PointType byNumber(int number) {
        List pointTypes = PointType.getPointTypes();
        if (number < 0 || number >= pointTypes.size()) {
            throw new IllegalArgumentException("number should be in [0," + (pointTypes.size() - 1) + "] but got " + number);
        }
        return (PointType) pointTypes.get(number);
    }

    public int getNumber() {
        return number;
    }

    /**
     * Cycles with modulo: CIRCLE has number 4, so (4 + 1) % 5 = 0 and the result is byNumber(0).
     */
    public PointType next() {
        int size = PointType.getPointTypes().size();
        return byNumber((number + 1) % size);
    }

}
