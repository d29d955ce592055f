/*
 * Tracks where one template argument sits in a Swing document, using document Positions so its
 * offsets follow later edits. The area covers the argument together with any separators, while the
 * value range covers only the text entered for it; the two ranges coincide unless separators were
 * inserted. insertArgument replaces the whole area and rebuilds both ranges, and getArgumentValue
 * reads the value range back out.
 */
package scripting.template;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

class ArgumentBinding {
	private final TemplateArgument argument;

	/**
	 * Area bounds span separators plus value; the whole area is removed and rewritten on every
	 * insert.
	 */
	private Position areaStart, areaEnd;
	/**
	 * Value bounds start out as the same Position objects as the area bounds.
	 */
	private Position valueStart, valueEnd;

	public ArgumentBinding( TemplateArgument argument, Position areaStart, Position areaEnd ){
		this.argument = argument;
		this.areaStart = areaStart;
		this.areaEnd = areaEnd;
		this.valueStart = this.areaStart;
		this.valueEnd = this.areaEnd;
	}

	public String getName(){
		return argument.getId();
	}

	public TemplateArgument getArgument(){
		return argument;
	}

	public Position getAreaStart(){
		return areaStart;
	}

	public Position getAreaEnd(){
		return areaEnd;
	}

	public Position getValueStart(){
		return valueStart;
	}

	public Position getValueEnd(){
		return valueEnd;
	}

	public String getArgumentValue( Document document ) throws BadLocationException{
		return document.getText(valueStart.getOffset(), valueEnd.getOffset() - valueStart.getOffset());
	}

	public void insertArgument( Document doc, String val ) throws BadLocationException{
		final int start = areaStart.getOffset();

		// After this removal Swing has moved the old Positions onto start, so they are recreated
		// below rather than reused.
		doc.remove(start, areaEnd.getOffset() - start);

		// Separators wrap the value only for an optional argument with non-empty text. With before
		// "(", value "x", after ")" at offset 10, "(x)" is inserted, the area is 10–13 and the
		// value is 11–12. An empty optional value leaves no separators behind.
		if( argument.isOptional() && (val.length() > 0) ){
			final String before = argument.getBeforeSeparator();
			final String after = argument.getAfterSeparator();

			String text = before + val + after;

			doc.insertString(start, text, null);

			areaStart = doc.createPosition(start);
			areaEnd = doc.createPosition(start + text.length());
			valueStart = doc.createPosition(start + before.length());
			valueEnd = doc.createPosition(start + text.length() - after.length());
		}else{
			doc.insertString(start, val, null);

			areaStart = doc.createPosition(start);
			areaEnd = doc.createPosition(start + val.length());
			valueStart = areaStart;
			valueEnd = areaEnd;
		}
	}
}
