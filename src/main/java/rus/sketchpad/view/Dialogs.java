/*
 * Static helpers that build, configure and show message and confirmation dialogs with localized
 * titles, plus error dialogs that also log the throwable. Message and confirm dialogs get their
 * owner from two private factories, which pick the owning Frame or Dialog from the caller's
 * component. Each show method then sets the title, the message and a type code before making the
 * dialog visible.
 */
package rus.sketchpad.view;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.gui.dialogs.ConfirmDialog;
import rus.sketchpad.gui.dialogs.MessageDialog;
import rus.sketchpad.gui.dialogs.ScriptErrorDialog;
import rus.sketchpad.gui.dialogs.SendErrorDialog;

public class Dialogs {
    private static final Log log = LogFactory.getLog(Dialogs.class);

    public static void showError(Component parent, String message) {
        MessageDialog dialog = createMessageDialog(parent);
        dialog.setTitle(SketchpadResources.getString("error.title"));
        dialog.setMessage(message);
        dialog.setType(0);
        dialog.setVisible(true);
    }

    /**
     * Unlike showError, this needs no component: the owner is always the application's root frame
     * from SwingHelper.
     */
    public static void showRootError(String message) {
        MessageDialog dialog = new MessageDialog(SwingHelper.getRootFrame());
        dialog.setTitle(SketchpadResources.getString("error.title"));
        dialog.setMessage(message);
        dialog.setType(0);
        dialog.setVisible(true);
    }

    public static void showWarning(Component parent, String message) {
        MessageDialog dialog = createMessageDialog(parent);
        dialog.setTitle(SketchpadResources.getString("warning.title"));
        dialog.setMessage(message);
        dialog.setType(2);
        dialog.setVisible(true);
    }

    // Parents the dialog to the given frame or dialog, or else to the component's window
    private static MessageDialog createMessageDialog(Component parent) {
        MessageDialog dialog;
        if(parent instanceof Frame) {
            dialog = new MessageDialog((Frame) parent);
        } else if(parent instanceof Dialog) {
            dialog = new MessageDialog((Dialog) parent);
        } else {
            // getWindowAncestor climbs the component hierarchy to the first enclosing Window,
            // which is then used as a Frame or, failing that, as a Dialog.
            Window window = SwingUtilities.getWindowAncestor(parent);
            if(window instanceof Frame) dialog = new MessageDialog((Frame) window);
            else dialog = new MessageDialog((Dialog) window);
        }
        return dialog;
    }

    /**
     * Same title as showWarning; only the type code passed to the dialog differs.
     */
    public static void showPlainWarning(Component parent, String message) {
        MessageDialog dialog = createMessageDialog(parent);
        dialog.setTitle(SketchpadResources.getString("warning.title"));
        dialog.setMessage(message);
        dialog.setType(-1);
        dialog.setVisible(true);
    }

    /**
     * getReturnValue is read only after setVisible returns, so the result is whatever the dialog
     * recorded by then. confirmOk differs from this method only in its type code.
     */
    public static int confirmYesNo(Component parent, String message) {
        ConfirmDialog dialog = createConfirmDialog(parent);
        dialog.setMessage(message);
        dialog.setTitle(SketchpadResources.getString("warning.title"));
        dialog.setType(2);
        dialog.setVisible(true);
        return dialog.getReturnValue();
    }

    public static int confirmOk(Component parent, String message) {
        ConfirmDialog dialog = createConfirmDialog(parent);
        dialog.setMessage(message);
        dialog.setTitle(SketchpadResources.getString("warning.title"));
        dialog.setType(0);
        dialog.setVisible(true);
        return dialog.getReturnValue();
    }

    /**
     * Same owner selection as createMessageDialog, producing a ConfirmDialog instead.
     */
    private static ConfirmDialog createConfirmDialog(Component parent) {
        ConfirmDialog dialog;
        if(parent instanceof Frame) {
            dialog = new ConfirmDialog((Frame) parent);
        } else if(parent instanceof Dialog) {
            dialog = new ConfirmDialog((Dialog) parent);
        } else {
            Window window = SwingUtilities.getWindowAncestor(parent);
            if(window instanceof Frame) dialog = new ConfirmDialog((Frame) window);
            else dialog = new ConfirmDialog((Dialog) window);
        }
        return dialog;
    }

    /**
     * The error-sending dialog is shown first; the full throwable is logged after setVisible
     * returns.
     */
    public static void showException(Throwable e) {
        new SendErrorDialog(e).setVisible(true);
        log.error("Error", e);
    }

    public static void showScriptError(String message, Throwable e) {
        new ScriptErrorDialog(message, e).setVisible(true);
        log.error(message, e);
    }

    public static void showScriptException(Throwable e) {
        new ScriptErrorDialog(e).setVisible(true);
        // Uses the single-argument error call, so the throwable goes to the log as the message
        // object rather than as a cause.
        log.error(e);
    }

}
