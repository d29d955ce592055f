/*
 * Runnable that attaches the panel's component listener to its parent window, then requests focus
 * for the view canvas component.
 */
package sketchpad.gui.components;

class FocusRequestTask implements Runnable {
    final GathererPanel panel;

    FocusRequestTask(GathererPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.parentWindow.addComponentListener(panel.componentAdapter);
        panel.application.getViewManager().getViewCanvas().getComponent().requestFocus();
    }
}
