/*
 * A plain AWT container that presents itself to accessibility tools in the panel role.
 */
package app.paint;

import java.awt.Container;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;

/**
 * Легковесный контейнер для рисования; для средств доступности
 * представляется как панель.
 */
public class PaintPanel extends Container
{
    public AccessibleContext getAccessibleContext() {
        // Created on first request, then reused through the inherited field.
        if (accessibleContext == null) {
            accessibleContext = new AccessiblePaintPanel(this);
        }
        return accessibleContext;
    }

    public static class AccessiblePaintPanel extends Container.AccessibleAWTContainer
    {
        final PaintPanel panel;

        protected AccessiblePaintPanel( PaintPanel panel ) {
            // Qualified super call: the inner AccessibleAWTContainer needs an enclosing Container,
            // and here that is the panel.
            panel.super();
            this.panel = panel;
        }

        @Override
        public AccessibleRole getAccessibleRole() {
            return AccessibleRole.PANEL;
        }
    }
}
