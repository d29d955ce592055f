/*
 * Formatted text field that edits values through SwingHelper's shared double formatter, with its
 * text aligned to the right edge.
 */
package sketchpad.gui.components;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.gui.SwingHelper;

public class RightAlignedTextField extends JFormattedTextField {
    private static final Log log = LogFactory.getLog(RightAlignedTextField.class);

    public RightAlignedTextField() {
        super(SwingHelper.doubleFormatter);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
