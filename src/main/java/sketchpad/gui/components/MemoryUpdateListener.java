/*
 * Timer callback that on every tick asks the memory status panel to recheck its reading.
 */
package sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Обновление показаний панели памяти по таймеру. */
class MemoryUpdateListener implements ActionListener {
    final MemoryStatusPanel panel;

    MemoryUpdateListener(MemoryStatusPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        panel.checkChange();
    }
}
