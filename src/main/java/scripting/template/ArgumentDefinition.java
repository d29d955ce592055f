/*
 * Holds the raw attributes of one argument element, keyed by its reference id; ScriptTemplate
 * reads the description, type and separators to build each TemplateArgument.
 */
package scripting.template;

public class ArgumentDefinition {
	private String refId;
	String description;
	/**
	 * Only the value "optional" makes the argument optional.
	 */
	String type;
	String beforeSeparator;
	String afterSeparator;
	private String defaultValue;

	public ArgumentDefinition(String refId, String description, String type, String beforeSepartor, String afterSeparator, String defaultValue)
	{
		this.refId = refId;
		this.description = description;
		this.type = type;
		this.beforeSeparator = beforeSepartor;
		this.afterSeparator = afterSeparator;
		this.defaultValue = defaultValue;
	}
}
