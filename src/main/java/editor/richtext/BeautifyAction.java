/*
 * Rewrites the selected text so that each run of letters becomes italic and any digits right after
 * it become a subscript. The new markup replaces the selection in the document, and the caret is
 * placed just after it. The action is enabled only while the focused component has a non-empty
 * selection.
 */
package editor.richtext;

import java.awt.event.ActionEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class BeautifyAction extends TextAction {

	/**
	 * Group 1 is one or more letters, and group 2 is the digits that follow them, which may be
	 * none.
	 */
	private static final Pattern INDEXES = Pattern.compile("(\\p{L}+)(\\d*)");
	
    public BeautifyAction(String nm) {
    	super(nm);
    }

    public void actionPerformed(ActionEvent ae) {
		try {
			JTextComponent target = getTextComponent(ae);
			AbstractDocument doc = (AbstractDocument) target.getDocument();
			String selectedText = target.getSelectedText();
			// With no selection nothing is replaced, but the component can still get focus back
			// below.
			if (selectedText != null) {
				int caret = target.getSelectionStart();
				int end = target.getSelectionEnd();
				String replacedText = formatSelection(selectedText);
				doc.replace(caret, end - caret, replacedText, null);
				target.setCaretPosition(caret + replacedText.length());
			}
			if (target.isEditable() && target.isEnabled()) {
				target.requestFocusInWindow();
			}
		} catch (BadLocationException exception) {
			FormattingHelper.log.error("If you can see this and your editor fails, "
					+ "blame Quentin for this fault.", exception);
		}
	}

	private String formatSelection(String selectedText) {
		StringBuffer result = new StringBuffer();
		// For example, "x12 ab" becomes "<i>x</i><sub>12</sub> <i>ab</i><sub></sub>": text between
		// matches, such as the space, is copied unchanged, and a word with no digits still gets an
		// empty subscript.
		Matcher matcher = INDEXES.matcher(selectedText);
		while (matcher.find()) {
			StringBuilder replacement = new StringBuilder("<i>");
			replacement.append(matcher.group(1));
			replacement.append("</i><sub>");
			replacement.append(matcher.group(2));
			replacement.append("</sub>");
			matcher.appendReplacement(result, replacement.toString());
		}
		matcher.appendTail(result);
		return result.toString();
	}

	public boolean isEnabled() {
		JTextComponent focusedComponent = getFocusedComponent();
		return (focusedComponent != null 
				&& focusedComponent.getSelectionStart() != focusedComponent.getSelectionEnd());
	}

}
