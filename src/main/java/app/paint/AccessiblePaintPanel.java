package app.paint;

import java.awt.Container;

import javax.accessibility.AccessibleRole;

public class AccessiblePaintPanel extends Container.AccessibleAWTContainer
{
    final PaintPanel panel;

    protected AccessiblePaintPanel( PaintPanel panel ) {
        panel.super();
        this.panel = panel;
    }

    @Override
    public AccessibleRole getAccessibleRole() {
        return AccessibleRole.PANEL;
    }
}
