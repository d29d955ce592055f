/*
 * Formatted text field that takes its formatter from SwingHelper.integerFormatter and right-aligns
 * its text instead of the default leading alignment.
 */
package sketchpad.gui.components;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SwingHelper;

public class CenteredTextField extends JFormattedTextField {
    private static final Log log = LogFactory.getLog(CenteredTextField.class);

    public CenteredTextField() {
        super(SwingHelper.integerFormatter);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
