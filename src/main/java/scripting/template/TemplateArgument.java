/*
 * Describes one argument of a parsed template: its id, description, optional flag, the separators
 * placed around an optional value, and its start and end offsets in the rewritten template text.
 * ScriptTemplate.insert adds these offsets to the insertion point.
 */
package scripting.template;

public class TemplateArgument {
	// Argument hints
	private final String id;
	private boolean optional;
	private final String description;
	private final String beforeSeparator;
	private final String afterSeparator;

	private final int start;
	private final int end;

	public TemplateArgument( String id, String description, boolean optional, String beforeSeparator, String afterSeparator, int start, int end ){
		// A null description is stored as an empty string, so getDescription never returns null.
		if( description != null )
			this.description = description;
		else
			this.description = "";

		this.optional = optional;
		this.id = id;
		this.beforeSeparator = beforeSeparator;
		this.afterSeparator = afterSeparator;
		this.start = start;
		this.end = end;
	}

	public boolean isOptional(){
		return optional;
	}

	public String getBeforeSeparator(){
		return beforeSeparator;
	}

	public String getAfterSeparator(){
		return afterSeparator;
	}

	public String getDescription(){
		return description;
	}

	public String getId(){
		return id;
	}

	public int getStart(){
		return start;
	}

	public int getEnd(){
		return end;
	}
}
