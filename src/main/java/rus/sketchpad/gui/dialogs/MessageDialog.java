/*
 * Swing dialog that shows a text message next to an optional icon taken from the look and feel,
 * with its labels filled in from the XML layout named by the annotation. Each constructor clears
 * the message and calls setType with -1. That value is outside the accepted range, so no icon is
 * set.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.SwingHelper;

@Named(name = "/rus/sketchpad/gui/dialogs/MessageDialog.xml")
public class MessageDialog extends SwixmlDialog {

	/**
	 * Public so the XML layout can inject this label; setMessage and setType assume it is already
	 * set once the base constructor returns.
	 */
	public JLabel lblIcon;
	public JLabel lblMessage;

	public MessageDialog() {
		super();
		setMessage("");
		setType(-1);
	}

	public MessageDialog(Frame parent) {
		super(parent);
		setMessage("");
		setType(-1);
	}

	public MessageDialog(Dialog parent) {
		super(parent);
		setMessage("");
		setType(-1);
	}

	public void setMessage(String message) {
		lblMessage.setText(message);
	}

	@SuppressWarnings("deprecation")
	public void setType(int type) {
		// The icon label's text is cleared every time, even when the type then selects no icon.
		lblIcon.setText("");
		// Only the four JOptionPane types from ERROR_MESSAGE up to QUESTION_MESSAGE select an
		// icon. Any other value, such as -1, leaves any icon set earlier in place.
		if (type >= JOptionPane.ERROR_MESSAGE && type <= JOptionPane.QUESTION_MESSAGE) {
			String iconName = null;
			switch (type) {
			case JOptionPane.ERROR_MESSAGE:
				iconName = "OptionPane.errorIcon";
				break;
			case JOptionPane.INFORMATION_MESSAGE:
				iconName = "OptionPane.informationIcon";
				break;
			case JOptionPane.WARNING_MESSAGE:
				iconName = "OptionPane.warningIcon";
				break;
			case JOptionPane.QUESTION_MESSAGE:
				iconName = "OptionPane.questionIcon";
				break;
			}
			// The icon is read from UIManager, so it matches the look and feel that is installed
			// at the time of the call.
			if (iconName != null)
				lblIcon.setIcon((Icon) UIManager.get(iconName));
		}
	}

	// for testing purposes
	public static void main(String[] args) throws Exception {
		// The look and feel, component registration and resource bundles are set up before the
		// dialog is constructed.
		SwingHelper.installSystemLookAndFeel();
		SwingHelper.registerComponents();
		SketchpadResources.loadResources("resources/message_resources", "resources/icon_resources");
		MessageDialog dlg = new MessageDialog();
		dlg.setMessage("test message");
		dlg.setType(JOptionPane.ERROR_MESSAGE);
		dlg.setVisible(true);

		// Afterwards a standard JOptionPane error message with the same text is shown.
		JOptionPane.showMessageDialog(null, "test message", "", JOptionPane.ERROR_MESSAGE);

	}
}
