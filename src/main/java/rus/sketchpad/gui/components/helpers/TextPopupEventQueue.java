/*
 * Pushes itself onto the system event queue so every AWT event passes through it, and shows an
 * EditorToolbar popup menu when the popup trigger is used over an editable text component. Each
 * event is dispatched normally first and only then inspected. The shared instance is pushed when
 * the class loads.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import texteditor.EditorToolbar;

public class TextPopupEventQueue extends EventQueue {

    private static final TextPopupEventQueue instance = new TextPopupEventQueue();

    public static TextPopupEventQueue getInstance() {
        return instance;
    }

    public TextPopupEventQueue() {
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(this);
    }

    protected void showMenu(Point p, JTextComponent textComponent) {
        // Read-only text components get no menu, and a new EditorToolbar is built for each
        // request.
        if (!textComponent.isEditable()) return;

        EditorToolbar tb = new EditorToolbar(textComponent);
        JPopupMenu popupMenu = tb.getPopupMenu();

        popupMenu.show(textComponent, p.x, p.y);
    }

    protected void processMouseEvent(MouseEvent event) {
        // The popup trigger arrives on press or on release depending on the platform, so every
        // mouse event is checked.
        if (!event.isPopupTrigger()) return;

        Component component = SwingUtilities.getDeepestComponentAt(event.getComponent(), event.getX(), event.getY());
        if (!(component instanceof JTextComponent)) return;

        MenuSelectionManager msm = MenuSelectionManager.defaultManager();
        // A non-empty selected path means a menu is already open, so no second menu is shown.
        if (msm.getSelectedPath().length > 0) return;

        // show pop-up
        Point p = SwingUtilities.convertPoint(event.getComponent(), event.getPoint(), component);
        showMenu(p, (JTextComponent) component);
    }

    /**
     * Client property key that is read from text components during key handling.
     */
    public static String DONT_INTERCEPT_COPY_PASTE_SHORTCUTS = "DON'T INTERCEPT COPY&PASTE SHORTCUTS";

    protected void processKeyboardEvent(KeyEvent event) {
        if (event.getID() != KeyEvent.KEY_PRESSED) {
            return;
        }
        Component c = event.getComponent();
        if (!(c instanceof JTextComponent)) {
            return;
        }

        JTextComponent textComponent = (JTextComponent) c;
        Object obj = textComponent.getClientProperty(DONT_INTERCEPT_COPY_PASTE_SHORTCUTS);
        if (textComponent.isEditable() && (null == obj)) {
            return;
        }
    }

    protected void dispatchEvent(AWTEvent event) {

        // Normal dispatch runs first, so components handle the event before any menu appears.
        super.dispatchEvent(event);

        if (event instanceof MouseEvent) {
            processMouseEvent((MouseEvent) event);
        }

        if (event instanceof KeyEvent) {
            processKeyboardEvent((KeyEvent) event);
        }
    }

}
