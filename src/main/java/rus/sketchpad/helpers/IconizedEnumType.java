package rus.sketchpad.helpers;

import javax.swing.Icon;

/**
 * Перечисление, значения которого имеют значок (для списков и меню).
 */
public abstract class IconizedEnumType extends EnumType {

    protected IconizedEnumType(String name) {
        super(name);
    }

    public abstract Icon getIcon();
}
