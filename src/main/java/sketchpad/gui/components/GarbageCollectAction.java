/*
 * Button handler that requests a JVM garbage collection through the memory panel's Runtime, then
 * has the panel recheck memory at once.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Сборка мусора по кнопке панели памяти. */
class GarbageCollectAction implements ActionListener {
    final MemoryStatusPanel panel;
    final ProgressPanel progressPanel;

    GarbageCollectAction(MemoryStatusPanel panel, ProgressPanel progressPanel) {
        this.panel = panel;
        this.progressPanel = progressPanel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.runtime.gc();
        panel.checkChange();
    }
}
