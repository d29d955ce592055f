/*
 * Name scope for a TextObject that answers names starting with TextObject.RESULT_PREFIX itself and
 * passes all others to the sheet's parent names. For such a name, the text from the first '{' to
 * the last '}' becomes a MessageFormat pattern applied to the object's current value.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;

import org.apache.commons.collections.map.ReferenceMap;
import app.editor.ObjectFormatter;
import rus.sketchpad.model.IFrame;

class ResultFormatScope extends SheetParentNames {
	/**
	 * ReferenceMap(0, 1) keeps hard keys and soft values, so cached formats may be dropped under
	 * memory pressure and are rebuilt on the next miss.
	 */
	private final ReferenceMap formatCache = new ReferenceMap(0, 1);

	final TextObject textObject;

	public ResultFormatScope(TextObject textObject, IFrame frame) {
		super(frame.getSheet());

		this.textObject = textObject;
	}

	@Override
	public boolean isDefined(String name) {
		if (name.startsWith(TextObject.RESULT_PREFIX))
			return true;

		return super.isDefined(name);
	}

	@Override
	public String resolve(String name, ObjectFormatter objectFormatter) {
		if (name.startsWith(TextObject.RESULT_PREFIX)) {
			int start = name.indexOf('{');
			int end = name.lastIndexOf('}');

			// A prefixed name with no braces resolves to itself, while "::result:{0,number,0.0}"
			// uses the pattern "{0,number,0.0}".
			if (start < 0 || end < 0)
				return name;

			String formatPattern = name.substring(start, end + 1);

			MessageFormat messageFormat = (MessageFormat) formatCache.get(formatPattern);

			if (messageFormat == null) {
				messageFormat = new MessageFormat(formatPattern);
				formatCache.put(formatPattern, messageFormat);
			}

			return textObject.formatValue(messageFormat, textObject.value);
		} else
			return super.resolve(name, objectFormatter);
	}
}
