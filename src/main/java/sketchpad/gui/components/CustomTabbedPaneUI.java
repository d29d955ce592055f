package sketchpad.gui.components;

import java.awt.LayoutManager;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CustomTabbedPaneUI extends BasicTabbedPaneUI {
    final TabbedPanel panel;

    protected CustomTabbedPaneUI(TabbedPanel panel) {
        this.panel = panel;
    }

    protected LayoutManager createLayoutManager() {
        if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)
            return new ScrollTabLayout(this);
        else
            return new PreferredSizeTabLayout(this);
    }
}
