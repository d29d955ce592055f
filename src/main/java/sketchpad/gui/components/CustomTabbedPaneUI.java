/*
 * Tabbed-pane UI delegate whose layout sizes the pane from the selected tab's height and the
 * widest tab's width. createLayoutManager picks the layout from the pane's tab layout policy, and
 * both layouts reach the pane, its insets and the tab measurements through the ui reference.
 * ScrollTabLayout reuses the same size calculation but measures the tab area as if it had
 * unbounded room, so the tabs are counted as a single run.
 */
package sketchpad.gui.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class CustomTabbedPaneUI extends BasicTabbedPaneUI {
    final TabbedPanel panel;

    protected CustomTabbedPaneUI(TabbedPanel panel) {
        this.panel = panel;
    }

    protected LayoutManager createLayoutManager() {
        // Scroll policy gets ScrollTabLayout; any other policy gets PreferredSizeTabLayout.
        if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)
            return new ScrollTabLayout(this);
        else
            return new PreferredSizeTabLayout(this);
    }

    public static class PreferredSizeTabLayout extends BasicTabbedPaneUI.TabbedPaneLayout {
        final CustomTabbedPaneUI ui;

        protected PreferredSizeTabLayout(CustomTabbedPaneUI ui) {
            // The qualified super call is required because TabbedPaneLayout is an inner class of
            // BasicTabbedPaneUI and must be bound to this ui instance.
            ui.super();
            this.ui = ui;
        }

        /**
         * Sums the content size, the tab area size, the pane insets and the content border insets;
         * minimum selects minimum rather than preferred child sizes.
         */
        protected Dimension calculateSize(boolean minimum) {
            int tabPlacement = ui.tabPane.getTabPlacement();
            Insets insets = ui.tabPane.getInsets();
            Insets contentInsets = ui.getContentBorderInsets(tabPlacement);
            Insets tabAreaInsets = ui.getTabAreaInsets(tabPlacement);

            int width = 0;
            int height = 0;
            int childWidth = 0;
            int childHeight = 0;

            // Determine minimum size required to display largest
            // child in each dimension
            //
            if (ui.tabPane.getTabCount() != 0) {
                // The height comes only from the selected tab, so taller unselected tabs do not
                // enlarge the pane.
                Component selectedChild = ui.tabPane.getSelectedComponent();
                Dimension selectedSize =
                        minimum ? selectedChild.getMinimumSize() : selectedChild.getPreferredSize();
                if (null != selectedSize) {
                    childWidth = selectedSize.width;
                    childHeight = selectedSize.height;

                    // Width is the widest of all tabs, so switching tabs keeps the width stable;
                    // with the selected tab at 100x50 and others at 150x80 and 120x200, the
                    // content size is 150x50.
                    for (int i = 0, cnt = ui.tabPane.getTabCount(); i < cnt; i++) {
                        Component c = ui.tabPane.getComponentAt(i);
                        if (minimum)
                            childWidth = Math.max(childWidth, c.getMinimumSize().width);
                        else
                            childWidth = Math.max(childWidth, c.getPreferredSize().width);
                    }
                }
            }

            // Add the child dimension to the total size
            width += childWidth;
            height += childHeight;

            // Add the size needed by the tab area
            //
            switch (tabPlacement) {
                case SwingConstants.LEFT:
                case SwingConstants.RIGHT:
                    // For side tabs the height must fit the tallest tab, and the tab area width is
                    // computed for the height left after the tab area insets.
                    height = Math.max(height, ui.calculateMaxTabHeight(tabPlacement));
                    width += preferredTabAreaWidth(tabPlacement, height - tabAreaInsets.top - tabAreaInsets.bottom);
                    break;
                case SwingConstants.BOTTOM:
                case SwingConstants.TOP:
                default:
                    // For top, bottom and any other placement the width must fit the widest tab,
                    // and the tab area height is computed for the width left after the tab area
                    // insets.
                    width = Math.max(width, ui.calculateMaxTabWidth(tabPlacement));
                    height += preferredTabAreaHeight(tabPlacement, width - tabAreaInsets.left - tabAreaInsets.right);
                    break;
            }

            // We currently have width and height, which leaves out both
            // the insets of the tabbed pane and the insets of the tabbed pane
            // content area.  Add those in and return the final value.
            //
            return new Dimension((width + insets.left + insets.right +
                    contentInsets.left + contentInsets.right),
                    (height + insets.bottom + insets.top +
                            contentInsets.top + contentInsets.bottom));
        }
    }

    /**
     * Раскладка для SCROLL_TAB_LAYOUT: закладки идут в один ряд, размер
     * считается так же, как в {@link PreferredSizeTabLayout}.
     */
    public static class ScrollTabLayout extends PreferredSizeTabLayout {
        protected ScrollTabLayout(CustomTabbedPaneUI ui) {
            super(ui);
        }

        protected int preferredTabAreaHeight(int tabPlacement, int width) {
            // Passing Integer.MAX_VALUE as the available width means no tab ever overflows a run,
            // so the result is the height of one row whatever the real width.
            return super.preferredTabAreaHeight(tabPlacement, Integer.MAX_VALUE);
        }

        protected int preferredTabAreaWidth(int tabPlacement, int height) {
            // Likewise for side placement: unbounded height keeps all tabs in one column.
            return super.preferredTabAreaWidth(tabPlacement, Integer.MAX_VALUE);
        }
    }
}
