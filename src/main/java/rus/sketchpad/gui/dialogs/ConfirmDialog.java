/*
 * A confirmation dialog with yes/no, yes/no/cancel or OK/cancel buttons, built from an XML layout
 * and shown without modality. The layout supplies the icon and message labels and three button
 * panels. setType shows one panel and binds Escape to the action that fits it. The actions store a
 * JOptionPane code in result, which getReturnValue reads back. Right and Left arrows move keyboard
 * focus. main shows the order of calls: load resources, construct, set the message and type, then
 * show.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.global.SketchpadResources;

@Named(name = "/rus/sketchpad/gui/dialogs/ConfirmDialog.xml")
public class ConfirmDialog extends SwixmlDialog {

    /**
     * Each constructor uses these labels right after buildGUI, so it relies on buildGUI to fill
     * them.
     */
    public JLabel lblIcon;
    public JLabel lblMessage;

    public JPanel panelYesNo;
    public JPanel panelYesNoCancel;
    public JPanel panelOkCancel;

    /**
     * Starts as CLOSED_OPTION and is reset nowhere in this class, so a reused dialog keeps its
     * last answer until another action sets it.
     */
    int result = JOptionPane.CLOSED_OPTION;

    public final Action okAction = new ConfirmOkAction(this);
    public final Action yesAction = new ConfirmDialogYesAction(this);
    public final Action noAction = new ConfirmDialogOkAction(this);
    public final Action cancelAction = new ConfirmDialogCancelAction(this);

    /**
     * These listeners are created without a dialog and are shared by every instance.
     */
    private static final ActionListener rightArrowListener =
            new FocusNextListener();
    private static final ActionListener leftArrowListener =
            new FocusPreviousListener();

    public ConfirmDialog() {
        // Every constructor builds the GUI, clears the message and sets the look-and-feel's
        // standard question icon, all without modality.
        super((Frame) null, false);
        buildGUI();
        setMessage("");
        lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
    }

    public ConfirmDialog(Frame frame) {
        super(frame, false);
        buildGUI();
        setMessage("");
        lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
    }

    public ConfirmDialog(Dialog dialog) {
        super(dialog, false);
        buildGUI();
        setMessage("");
        lblIcon.setIcon((Icon) UIManager.get("OptionPane.questionIcon"));
    }

    @Override
    protected void buildGUI() {
        super.buildGUI();
        ((JComponent) getContentPane()).registerKeyboardAction(rightArrowListener, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        ((JComponent) getContentPane()).registerKeyboardAction(leftArrowListener, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void setMessage(String message) {
        lblMessage.setText(message);
    }

    /**
     * Any other type value leaves panel visibility and the Escape binding unchanged.
     */
    public void setType(int type) {
        switch (type) {
            case JOptionPane.YES_NO_OPTION:
                panelYesNo.setVisible(true);
                panelYesNoCancel.setVisible(false);
                panelOkCancel.setVisible(false);
                ((JComponent) getContentPane()).registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                break;
            case JOptionPane.YES_NO_CANCEL_OPTION:
                panelYesNo.setVisible(false);
                panelYesNoCancel.setVisible(true);
                panelOkCancel.setVisible(false);
                ((JComponent) getContentPane()).registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
                break;
            case JOptionPane.OK_CANCEL_OPTION:
                panelYesNo.setVisible(false);
                panelYesNoCancel.setVisible(false);
                panelOkCancel.setVisible(true);
                ((JComponent) getContentPane()).registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            default:
                break;
        }
    }

    public int getReturnValue() {
        return result;
    }

    public static void main(String args[]) throws Exception {

        SwingHelper.installSystemLookAndFeel();
        SwingHelper.registerComponents();
        SketchpadResources.loadResources("resources/message_resources",
                "resources/icon_resources");

        // Because this dialog is not modal, setVisible returns at once and the standard
        // JOptionPane confirm dialog opens alongside it.
        ConfirmDialog theDialog = new ConfirmDialog();
        theDialog.setMessage("test message");
        theDialog.setType(JOptionPane.YES_NO_CANCEL_OPTION);
        theDialog.setVisible(true);
        JOptionPane.showConfirmDialog(null,
                "test message",
                "",
                JOptionPane.YES_NO_CANCEL_OPTION);
    }
}
