/*
 * Read-only text component whose shown text comes from a value rather than from typing. With
 * formatting off, the value's string form is shown. With formatting on and lightweight off, the
 * value goes through a MessageFormat built from formatPattern. With formatting on and lightweight
 * on, the pattern text itself is the source, and attach installs a ResultFormatScope as the names
 * resolver. Setters invalidate at a level that fits the change, and getters call validate first.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import rus.sketchpad.global.SketchpadResources;
import rus.sketchpad.gui.Named;
import rus.sketchpad.gui.components.helpers.ReadOnlyCaret;
import rus.sketchpad.helpers.Diagnostics;
import rus.sketchpad.helpers.Utils;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.EditableItem;
import rus.sketchpad.view.styles.ComponentStyle;

@Named(name = "/rus/sketchpad/model/impl/decorative/components/TextObject.xml")
public class TextObject extends TextComponentObject {
	private final static Log log = LogFactory.getLog(TextObject.class);

	public final static String RESULT_PREFIX = "::result:";

	private MessageFormat messageFormat = null;
	private String formatPattern = null;
	/**
	 * Package-visible so ResultFormatScope can read it directly; it starts as the initial text.
	 */
	Object value;

	private boolean formatted;
	private boolean lightweight = true;

	public TextObject(TextComponentType type, String _text, Vector2D _position, ComponentStyle _style,
			EditableItem _editableItem) {
		super(type, "text", "Text", _text, _position, _style, _editableItem);
		editorPane.setEditable(false);
		editorPane.setCaret(new ReadOnlyCaret());
		// Runs after super has set text, so the value starts equal to it.
		value = text;
	}

	public TextObject(TextComponentType type, NodeReader in) throws StorageException {
		super(type, "text", "Text", in);

		editorPane.setEditable(false);
		editorPane.setCaret(new ReadOnlyCaret());

		formatted = in.getChild("formatted").getBooleanOr(false);
		lightweight = in.getChild("lightweight").getBooleanOr(true);
		setFormatPattern(in.getChild("format").getString(""));

		value = text;
	}

	@Override
	public void attach(IFrame frame) {
		super.attach(frame);
		namesResolver = new ResultFormatScope(this, frame);
	}

	public String getFormatPattern() {
		validate();
		return formatPattern;
	}

	public void setFormatPattern(String _formatPattern) {
		// A MessageFormat is kept only in formatted, non-lightweight mode; otherwise it is
		// dropped, and getSourceText builds one lazily if needed.
		if (formatted && !lightweight) {
			if (messageFormat == null)
				messageFormat = new MessageFormat(_formatPattern);
			else
				messageFormat.applyPattern(_formatPattern);
		} else
			messageFormat = null;

		formatPattern = _formatPattern;
		// REPARSE because the pattern decides the source text in formatted mode.
		invalidate(InvalidationLevel.REPARSE);
	}

	@Override
	protected String getSourceText() {
		if (formatted) {
			try {
				if (!lightweight) {
					if (messageFormat == null)
						messageFormat = new MessageFormat(formatPattern);
					return formatValue(messageFormat, value);
				}
				else
					return formatPattern;
			} catch (Throwable e) {
				// Any failure, including a bad pattern in the MessageFormat constructor, is logged
				// and shown inline as the value followed by its root cause in brackets.
				log.error(e);
				return String.format("%1$s [%2$s]", value, Diagnostics.rootCause(e));
			}
		} else
			return String.valueOf(value);
	}

	@Override
	public void setText(String _text) {
		// Keeps value in step so unformatted display shows the new text.
		value = _text;
		super.setText(_text);
	}

	public Object getValue() {
		validate();
		return value;
	}

	public void setValue(Object _value) {
		// Equal values skip invalidation. In lightweight mode the source text is the pattern,
		// which does not depend on the value, so only size and layout are redone; otherwise the
		// formatted text itself changes and needs REPARSE.
		if (!Utils.nullSafeEquals(_value, value)) {
			value = _value;
			if (lightweight)
				invalidate(InvalidationLevel.LAYOUT_SIZE);
			else
				invalidate(InvalidationLevel.REPARSE);
		}
	}

	public boolean isLightweight() {
		validate();
		return lightweight;
	}

	public void setLightweight(boolean _lightweight) {
		if (lightweight != _lightweight) {
			lightweight = _lightweight;
			invalidate(InvalidationLevel.REPARSE);
		}
	}

	public boolean isFormatted() {
		validate();
		return formatted;
	}

	public void setFormatted(boolean _formatted) {
		if (_formatted != formatted) {
			formatted = _formatted;
			invalidate(InvalidationLevel.REPARSE);
		}
	}

	@Override
	public void save(NodeWriter out) throws StorageException {
		super.save(out);

		// A null pattern is saved as empty, matching the empty fallback used when loading.
		if (formatPattern == null)
			out.openChild("format").putString("");
		else
			out.openChild("format").putString(formatPattern);

		out.openChild("formatted").putBoolean(formatted);
		out.openChild("lightweight").putBoolean(lightweight);
	}

	@Override
	public String toString() {
		String _name = getName();
		String _shortname = getUid();
		IGlue _glue = getGlue();

		// Without a uid only the name is shown; with one, components driven by an ExpressionGlue
		// get the localized "Expression" label instead of their name.
		if (_shortname != null) {
			if (_glue instanceof ExpressionGlue)
				return String.format("%1$s [%2$s]", SketchpadResources.getString("Expression"), _shortname);
			else
				return String.format("%1$s [%2$s]", _name, _shortname);
		} else
			return _name;
	}

	final String formatValue(MessageFormat _messageFormat, Object _value) {
		try {
			// MessageFormat.format treats an Object[] as its argument list.
			return _messageFormat.format(_value);
		} catch (IllegalArgumentException e) {
			// When an argument does not fit its format element, the value is shown plainly
			// instead, e.g. an empty array gives "<empty>", {"7"} gives "7" and {1, 2} gives "{1,
			// 2, }".
			log.warn(Diagnostics.rootCause(e).getMessage());

			if (_value instanceof Object[]) {
				Object[] array = (Object[]) _value;

				switch (array.length) {
				case 0:
					return "<empty>";

				case 1:
					return String.valueOf(array[0]);

				default:
					StringBuilder stringBuilder = new StringBuilder();

					stringBuilder.append("{");
					for (Object obj : array) {
						stringBuilder.append(obj);
						stringBuilder.append(", ");
					}
					stringBuilder.append("}");

					return stringBuilder.toString();
				}
			} else
				return String.valueOf(_value);
		} catch (Throwable e) {
			// Any other failure returns the root cause's message as the shown text.
			return Diagnostics.rootCause(e).getMessage();
		}
	}
}
