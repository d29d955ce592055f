package rus.sketchpad.gui.components.editors.richeditor;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Align the selected region or caret location.
 * 
 */
public class AlignmentAction extends StyledEditorKit.StyledTextAction {
	/**
	 * Create this object with the appropriate identifier.
	 * 
	 * @param nm
	 *            the name of the action; this name is also used to set the
	 *            ActionCommand.
	 * @param a
	 *            the alignment; this must a value as defined in
	 *            StyleConstants that takes a block attribute
	 * @see StyleConstants
	 */
	public AlignmentAction(String nm, int a) {
		// The name passed here also serves as the ActionCommand, so a numeric name doubles as an
		// alignment value in actionPerformed.
		super(nm);
		alignment = a;
	}

	/**
	 * Set the paragraph alignment.
	 * 
	 * @param e
	 *            the event
	 */
	public void actionPerformed(ActionEvent e) {
		JEditorPane editor = getEditor(e);
		if (editor != null) {
			int a = alignment;
			// Only events fired by the editor itself may override the alignment, and their action
			// command is read as a base-10 StyleConstants value.
			if (e != null && (e.getSource() == editor)) {
				String c = e.getActionCommand();
				try {
					// A null or non-numeric command, such as the action name, keeps the alignment
					// given to the constructor.
					a = Integer.parseInt(c, 10);
				} catch (NumberFormatException nfe) {
				}
			}
			MutableAttributeSet attr = new SimpleAttributeSet();
			StyleConstants.setAlignment(attr, a);
			// HTML align and CSS text-align are added next to the StyleConstants value so every
			// attribute set carries the same alignment. Values other than the four constants get
			// only the StyleConstants attribute.
			if (a == StyleConstants.ALIGN_LEFT) {
				attr.addAttribute(HTML.Attribute.ALIGN, "left");
				attr.addAttribute(CSS.Attribute.TEXT_ALIGN, "left");
			} else if (a == StyleConstants.ALIGN_CENTER) {
				attr.addAttribute(HTML.Attribute.ALIGN, "center");
				attr.addAttribute(CSS.Attribute.TEXT_ALIGN, "center");
			} else if (a == StyleConstants.ALIGN_RIGHT) {
				attr.addAttribute(HTML.Attribute.ALIGN, "right");
				attr.addAttribute(CSS.Attribute.TEXT_ALIGN, "right");
			} else if (a == StyleConstants.ALIGN_JUSTIFIED) {
				attr.addAttribute(HTML.Attribute.ALIGN, "justify");
				attr.addAttribute(CSS.Attribute.TEXT_ALIGN, "justify");
			}
			// false merges with the existing paragraph attributes instead of replacing them.
			setParagraphAttributes(editor, attr, false);
		}
	}

	// --- member variables ------------------------------------------

	private int alignment;
}
