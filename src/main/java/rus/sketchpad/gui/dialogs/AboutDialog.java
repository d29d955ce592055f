/*
 * An about dialog laid out from the XML resource named in the annotation. When the OK button is
 * set, setBtnOK attaches a listener that closes this dialog and makes the button the root pane's
 * default, so Enter presses it. main opens the dialog on its own.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.JButton;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.Named;

@Named(name = "/rus/sketchpad/gui/dialogs/AboutDialog.xml")
public class AboutDialog extends SwixmlDialog {
    private static final Log log = LogFactory.getLog(AboutDialog.class);

    private JButton btnOK;

    public JButton getBtnOK() {
        return btnOK;
    }

    public void setBtnOK(JButton btnOK) {
        this.btnOK = btnOK;
        btnOK.addActionListener(new AboutDialogCloseListener(this));
        getRootPane().setDefaultButton(btnOK);
    }

    public static void main(String[] args) {
        AboutDialog theDialog = new AboutDialog();
        theDialog.setVisible(true);
    }
}
