package rus.sketchpad.gui.components.helpers;

/**
 * Раскладка панели прокрутки чертежа. В отличие от ScrollPaneLayout.UIResource,
 * которую ставит L&F, не заменяется при смене оформления.
 */
public class ScrollPaneLayout extends javax.swing.ScrollPaneLayout {
    public ScrollPaneLayout() {
    }
}
