/*
 * Re-renders the formula preview and decides whether OK is allowed, each time the dialog's
 * expression changes.
 */
package rus.sketchpad.gui.components.editors;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.Diagnostics;

class PreviewChangeListener implements ChangeListener {
    final FormulaPreviewDialog dialog;

    PreviewChangeListener(FormulaPreviewDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * There are three cases. A parsed, non-empty expression is placed in a formula element and
     * rendered at 18pt, centred, in Times New Roman, and OK is enabled. A parse error shows the
     * message of its root cause in red and disables OK. An empty expression with no error clears
     * the preview and disables OK. OK is therefore enabled only for a formula that parsed.
     */
    public void stateChanged(ChangeEvent e) {
        String f = dialog.panelCalc.getExpression();

        if (dialog.panelCalc.isExpressionParsed() && f.length() > 0) {
            dialog.panelPreview.setText(
                    "<body style='margin:8px'><formula formula=\"" + f + "\" style='font-size:18pt;text-align:center;" +
                            "vertical-align:middle;font-family:Times New Roman'></body>"
            );
            dialog.btnOK.setEnabled(true);
        } else {
            if (dialog.panelCalc.getLastError() != null) {
                dialog.panelPreview.setText(
                        "<font color='red' size='+1'>" +
                                Diagnostics.rootCause(dialog.panelCalc.getLastError()).getMessage() +
                                "</font>"
                );
                dialog.btnOK.setEnabled(false);
            } else {
                dialog.panelPreview.setText("");
                dialog.btnOK.setEnabled(false);
            }
        }
    }
}
