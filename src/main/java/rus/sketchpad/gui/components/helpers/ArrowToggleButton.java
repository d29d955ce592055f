/*
 * Provides a compact, unfocusable toggle button drawn with an arrow icon, sized after another
 * button so the two line up side by side; the main button is kept for callers and is consulted for
 * its preferred and maximum sizes.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A toggle button showing an arrow icon, sized to match its main button
 */
public class ArrowToggleButton extends JToggleButton {
    private AbstractButton mainButton;

    public ArrowToggleButton(AbstractButton mainButton, Icon icon, Icon disabledIcon) {
        super(icon);
        setDisabledIcon(disabledIcon);
        this.mainButton = mainButton;
        setMargin(new Insets(0, 0, 0, 0));
        setFocusable(false);
    }

    public ArrowToggleButton(AbstractButton mainButton) {
        this(mainButton, new ArrowIcon(), new ArrowIcon(Color.GRAY));
    }

    public AbstractButton getMainButton() {
        return mainButton;
    }

    public Dimension getPreferredSize() {
        return adjustSize(super.getPreferredSize(), mainButton.getPreferredSize());
    }

    public Dimension getMaximumSize() {
        return adjustSize(super.getMaximumSize(), mainButton.getMaximumSize());
    }

    /**
     * Copies one dimension from the main button onto the arrow's own size. In a horizontal
     * toolbar, or outside any toolbar, it takes the height; in a vertical toolbar it takes the
     * width. Example: a 12x16 arrow beside a 24x24 main button in a horizontal toolbar becomes
     * 12x24.
     */
    private Dimension adjustSize(Dimension arrowsSize, Dimension mainButtonSize) {
        Container parent = getParent();
        if (parent instanceof JToolBar) {
            if (((JToolBar) parent).getOrientation() == JToolBar.HORIZONTAL) {
                arrowsSize.height = mainButtonSize.height;
            }
            else {
                arrowsSize.width = mainButtonSize.width;
            }
        }
        else {
            arrowsSize.height = mainButtonSize.height;
        }
        return arrowsSize;
    }

}
