/*
 * Stands in for GUI Commands (org.pietschy.command), which no registry serves:
 * a small working replacement written from the callers in this tree.
 */
package org.pietschy.command;

/**
 * Holds the renderer that configures every button and menu item of the commands.
 */
public class RenderManager {
    private static DefaultRenderer renderer = new DefaultRenderer();

    private RenderManager() {
    }

    public static DefaultRenderer getRenderer() {
        return renderer;
    }

    public static void setRenderer(DefaultRenderer newRenderer) {
        renderer = newRenderer;
    }
}
