/*
 * HTML inline text view that, each time its attributes are reloaded, reads its own characters and
 * asks FontComboBoxModel for a font able to display them. When one is found, getFont reports that
 * font instead of the styled one. The substitution is cleared and recomputed on every attribute
 * refresh. The view also refuses line breaks when the document's no-break property is the string
 * true.
 */
package objectref;

import java.awt.Font;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.View;
import javax.swing.text.html.InlineView;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sketchpad.gui.components.FontComboBoxModel;

public class FontSubstitutingInlineView extends InlineView {
	private static final Log log = LogFactory
			.getLog(FontSubstitutingInlineView.class);

	private transient Font substitutedFont = null;
	private final transient Segment segment = new Segment();

	/**
	 * Construct a logical view of some text.
	 * 
	 * @param elem
	 *            the element
	 */
	public FontSubstitutingInlineView(Element elem) {
		super(elem);
	}

	protected void setPropertiesFromAttributes() {
		super.setPropertiesFromAttributes();
		getAttributes();
		try {
			// Fills the reused segment with this view's characters. On a bad offset the error is
			// only logged and processing continues with the segment as it stands.
			getDocument().getText(getStartOffset(),
					getEndOffset() - getStartOffset(), segment);
		} catch (BadLocationException x) {
			log.error(x);
		}

		substitutedFont = null;
		// react to changes in the characters having style
		Font f = super.getFont();
		int from = segment.getBeginIndex();
		int end = segment.getEndIndex();
		Font appropriateFont = FontComboBoxModel.findAppropriateFont(segment,
				from, end, f);
		// This is an identity comparison, so an equal font returned as a different instance still
		// counts as a substitution.
		if (appropriateFont != f) {
			if (null != appropriateFont) {
				substitutedFont = appropriateFont;
				log.info("font substituted:" + substitutedFont);
			} else {
				
				log.info("appropriate font not found:'" + segment + "' -> default used (" + f + ")" );
			}
		}
	}

	public Font getFont() {
		if (null != substitutedFont) {
			return substitutedFont;
		}
		return super.getFont();
	}

	public int getBreakWeight(int axis, float pos, float len) {
		if ("true".equals(getDocument().getProperty("no-break"))) {
			// BadBreakWeight keeps the layout from splitting this run across lines.
			return View.BadBreakWeight;
		}
		return super.getBreakWeight(axis, pos, len);

	}

}
