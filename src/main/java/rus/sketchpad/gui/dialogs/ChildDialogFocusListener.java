package rus.sketchpad.gui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** при получении фокуса передаем его дочернему диалогу, если он отображается */
class ChildDialogFocusListener extends FocusAdapter {
    /**
     * Focus handler that hands focus on to a child dialog while the child is on screen.
     */
    final ChildDialog cd;

    ChildDialogFocusListener(ChildDialog cd) {
        this.cd = cd;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // A hidden child must not take focus, so focus then stays where it landed.
        if (cd.isVisible()) {
            cd.requestFocus();
        }
    }
}
