package rus.sketchpad.gui.components.helpers;

import java.awt.BorderLayout;

/** Раскладка панели содержимого апплета: главная панель кладется в "Center". */
public class ContentLayout extends BorderLayout {
    public ContentLayout() {
    }
}
