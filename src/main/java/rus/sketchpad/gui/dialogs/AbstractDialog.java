/*
 * A base for dialogs that are modal by default. Every constructor path ends in init(), which binds
 * Escape to closeAction, packs the window and centers it on its parent. The first setVisible(true)
 * centers it again, so size changes made after construction are still centered. getPreferredSize
 * caps any dimension larger than the screen at 90% of the screen.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import rus.sketchpad.gui.SwingHelper;

public abstract class AbstractDialog extends JDialog {
    private boolean firstTimeShowing = true;

    public final Action closeAction = new CloseDialogAction(this);

    protected AbstractDialog() {
        // With no arguments, the application's root frame is the owner and the dialog is modal.
        this(SwingHelper.getRootFrame(), true);
    }

    protected AbstractDialog(Frame frame) {
        this(frame, true);
    }

    protected AbstractDialog(Dialog dialog) {
        this(dialog, true);
    }

    protected AbstractDialog(Frame frame, boolean flag) {
        super(frame, flag);
        init();
    }

    protected AbstractDialog(Dialog dialog, boolean flag) {
        super(dialog, flag);
        init();
    }

    protected void init() {
        ((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 2);
        pack();
        centerInParent();
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && firstTimeShowing) {
            centerInParent();
            firstTimeShowing = false;
        }
        super.setVisible(visible);
    }

    public void centerInParent() {
        SwingHelper.centerDialogOnParent(this);
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if (d.width > screenSize.width) {
            // Only an oversize dimension shrinks: a width of 2000 on a 1920 px screen becomes
            // 1728.
            d.width = (9 * screenSize.width) / 10;
        }
        if (d.height > screenSize.height) {
            d.height = (9 * screenSize.height) / 10;
        }

        return d;
    }
}
