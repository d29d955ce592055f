package editor.richtext;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;
import javax.swing.text.TextAction;

/**
 * Wrap current selection with <tag> ... </tag>
 */
public class TagWrapAction extends TextAction {

	protected final String tag;
	protected final String attributes;
	
    /**
     * Create this object with the appropriate identifier.
     * 
     * @param nm the name of the action
     */
    public TagWrapAction(String nm, String tag) {
    	super(nm);
    	this.tag = tag;
    	// Null attributes means the start tag is written as just "<tag>".
    	this.attributes = null;
    }

    /**
     * Create this object with the appropriate identifier.
     * 
     * @param nm the name of the action
     */
    public TagWrapAction(String nm, String tag, String attributes) {
    	super(nm);
    	this.tag = tag;
    	this.attributes = attributes;
    }

	/**
	 * The operation to perform when this action is triggered.
	 * 
     * @param ae the action event
	 */
	public void actionPerformed(ActionEvent ae) {
		wrap(ae, tag, attributes);
	}

	/**
	 * Helper method to wrap current selection with <tag> ... </tag>.
	 * If there is no selection then just insert an empty formatting 
	 * and place cursor inside.
	 * 
     * @param ae the action event
	 */
	protected void wrap(ActionEvent ae, String newTag, String newAttributes) {
		try {
			JTextComponent target = getTextComponent(ae);
			Document doc = target.getDocument();
			if (target.getSelectedText() == null) {
				int caretPosition = target.getCaretPosition();
				// The length before the insertion lets the caret move be computed from what was
				// actually inserted.
				int lengthBefore = doc.getLength();
				if (newAttributes == null) {
					StringBuilder text = new StringBuilder("<");
					text.append(newTag);
					text.append("></");
					text.append(newTag);
					text.append(">");
					doc.insertString(caretPosition, text.toString(), null);
				} else {
					StringBuilder text = new StringBuilder("<");
					text.append(newTag);
					text.append(" ");
					text.append(newAttributes);
					text.append("></");
					text.append(newTag);
					text.append(">");
					doc.insertString(caretPosition, text.toString(), null);
				}
				// Puts the caret between the tags: the inserted length minus the closing tag "</"
				// + tag + ">", which is 3 + tag length. "b" inserts "<b></b>" (7 chars), so the
				// caret moves 7 - 4 = 3.
				target.setCaretPosition(caretPosition + doc.getLength() - lengthBefore - 3 - newTag.length());
			} else {
				int caretPosition = target.getSelectionStart();
				int endIndex = target.getSelectionEnd();
				// A Position follows the selection end past the prefix insertion, so the closing
				// tag lands after the selected text, not inside it.
				Position endPos = doc.createPosition(endIndex);
				if (newAttributes == null) {
					StringBuilder prefix = new StringBuilder("<");
					prefix.append(newTag);
					prefix.append(">");
					doc.insertString(caretPosition, prefix.toString(), null);
				} else {
					StringBuilder prefix = new StringBuilder("<");
					prefix.append(newTag);
					prefix.append(" ");
					prefix.append(newAttributes);
					prefix.append(">");
					doc.insertString(caretPosition, prefix.toString(), null);
				}
				StringBuilder postfix = new StringBuilder("</");
				postfix.append(newTag);
				postfix.append(">");
				doc.insertString(endPos.getOffset(), postfix.toString(), null);
				// Leaves the caret after the selected text, just before the closing tag.
				target.setCaretPosition(endPos.getOffset());
			}
			// Focus returns to the editor only if it can take input.
			if (target.isEditable() && target.isEnabled()) {
				target.requestFocusInWindow();
			}
		} catch (BadLocationException exception) {
			FormattingHelper.log.error("If you can see this and your editor fails, "
					+ "blame Quentin for this fault.", exception);
		}
	}

}
