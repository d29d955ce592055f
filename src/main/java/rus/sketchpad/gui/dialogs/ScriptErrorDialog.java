/*
 * Error dialog for a failed script. The constructor builds the XML layout and unwraps the
 * exception through Diagnostics.rootCause. It then chooses a one-line summary by exception type
 * and puts the message with the full stack trace into a details area. moreAction shows or hides
 * that area according to the btnMore toggle.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Rectangle;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.UIManager;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.RhinoException;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;
import rus.sketchpad.helpers.Diagnostics;

/**
 * @description: диалоговое окно ошибки выполнения скрипта
 */
@Named(name = "/rus/sketchpad/gui/dialogs/ScriptErrorDialog.xml")
public class ScriptErrorDialog extends SwixmlDialog {

    /**
     * Public component fields filled by id from the XML layout during buildGUI; they stay null
     * until it runs.
     */
    public JLabel lblIcon;

    public JLabel lblErrorDescription;

    public JTextArea txtDetailedDescription;

    public JScrollPane scrollPane;

    public JToggleButton btnMore;

    /**
     * XUL property
     */
    public final Action closeAction = new ScriptErrorCloseAction(this);
    /**
     * XUL property
     */
    public final Action moreAction = new ToggleDetailsAction(this);

    public ScriptErrorDialog(Throwable t) {
        this("", t);
    }

    public ScriptErrorDialog(String err, Throwable t) {
        // Passing false defers building: field initializers such as closeAction run only after
        // this super call returns, so buildGUI must follow it for the layout to find the actions.
        super(SwingHelper.getRootFrame(), false);
        buildGUI();
        lblIcon.setIcon((Icon) UIManager.get("OptionPane.errorIcon"));
        t = Diagnostics.rootCause(t);
        StringWriter out = new StringWriter(2048);
        t.printStackTrace(new PrintWriter(out));
        String stack = out.toString();
        // EcmaError is a subclass of RhinoException, so it must be tested first or it would get
        // the generic formatted message.
        if (t instanceof EcmaError) {
            EcmaError ee = (EcmaError) t;
            String errorMessage = ee.getErrorMessage();
            lblErrorDescription.setText(errorMessage);
        }
        else if (t instanceof RhinoException) {
            RhinoException ee = (RhinoException) t;
            String errorMessage = ee.getLocalizedMessage();
            String lineSource = ee.lineSource();
            int columnNumber = ee.columnNumber();
            int lineNumber = ee.lineNumber();
            lblErrorDescription.setText(SketchpadResources.formatMessage("invalid-script.general", lineSource,
                    lineNumber, columnNumber, errorMessage));
        }
        else if (err != null && err.length() != 0) {
            lblErrorDescription.setText(err);
        }
        else {
            lblErrorDescription.setText(t.getMessage());
        }
        txtDetailedDescription.setText(t.getMessage() + "\n" + stack);
        // Asks for the top-left corner to be shown, so the message at the start of the details
        // stays in view.
        txtDetailedDescription.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws Exception {
        SwingHelper.installSystemLookAndFeel();
        SwingHelper.registerComponents();
        SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");
        new ScriptErrorDialog(new Exception()).setVisible(true);
    }
}
