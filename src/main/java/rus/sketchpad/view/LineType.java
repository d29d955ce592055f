/*
 * Defines the five pen styles as iconized enum constants, each with a resource name, a number from
 * 0 to 4 and an icon path. Styles can be looked up by name or by number, next cycles through them,
 * and each icon is loaded only when first requested.
 */
package rus.sketchpad.view;

import java.util.List;

import javax.swing.Icon;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.helpers.IconizedEnumType;

public final class LineType extends IconizedEnumType {
    public static final LineType NORMAL = new LineType("linetype.normal", 0, "/rus/sketchpad/gui/icons/popup-penstyle-normal.gif");
    public static final LineType THICK = new LineType("linetype.thick", 1, "/rus/sketchpad/gui/icons/popup-penstyle-thick.gif");
    public static final LineType DASHED = new LineType("linetype.dashed", 2, "/rus/sketchpad/gui/icons/popup-penstyle-dashed.gif");
    public static final LineType DOTTED = new LineType("linetype.dotted", 3, "/rus/sketchpad/gui/icons/popup-penstyle-dotted.gif");
    public static final LineType DASHDOTTED = new LineType("linetype.dashdotted", 4, "/rus/sketchpad/gui/icons/popup-penstyle-dashdotted.gif");

    public static List getLineTypes() {
        return getEnumList(LineType.class);
    }

    public static LineType byName(String name) {
        return (LineType) getEnum(LineType.class, name);
    }

    /**
     * After a range check, returns the element at that position in getLineTypes. A number
     * therefore maps to the constant carrying it only while the list order matches the numbers
     * above. For example, 7 throws IllegalArgumentException naming the range [0,4].
     */
    public static LineType byNumber(int number) {
        List lineTypes = getLineTypes();
        if (number < 0 || number >= lineTypes.size()) {
            throw new IllegalArgumentException("number should be in [0," + (lineTypes.size() - 1) + "] but got " + number);
        }
        return (LineType) lineTypes.get(number);
    }

    private final int number;
    /**
     * Not final: getIcon fills it on first use and reuses it afterwards.
     */
    private Icon icon;
    private final String iconPath;

    private LineType(String name, int number, String iconPath) {
        super(name);
        this.number = number;
        this.iconPath = iconPath;
    }

    public Icon getIcon() {
        if (icon == null) icon = SketchpadResources.getIcon(iconPath);
        return icon;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Wraps around with modulo: DASHDOTTED has number 4, so (4 + 1) % 5 = 0 and next returns
     * byNumber(0).
     */
    public LineType next() {
        int size = LineType.getLineTypes().size();
        return byNumber((number + 1) % size);
    }
}
