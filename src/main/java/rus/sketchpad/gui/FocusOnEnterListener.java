/*
 * Gives keyboard focus to the owning panel whenever the mouse enters it, but only while the
 * application's action dispatcher is enabled.
 */
package rus.sketchpad.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import rus.sketchpad.global.SketchpadApplication;

final class FocusOnEnterListener extends MouseAdapter {
    final SketchpadPanel owner;

    FocusOnEnterListener(SketchpadPanel owner) {
        this.owner = owner;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (SketchpadApplication.getApplication().getActionDispatcher().isEnabled()) owner.requestFocus();
    }
}
