/*
 * Key listener that clears the chooser's selection by passing null to setSelectedObject when
 * Delete is pressed; other keys are ignored.
 */
package sketchpad.gui.components;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DeleteKeyAdapter extends KeyAdapter {
    final ObjectChooser chooser;

    DeleteKeyAdapter(ObjectChooser chooser) {
        this.chooser = chooser;
    }

    public void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_DELETE)
            chooser.setSelectedObject(null);
    }
}
