/*
 * Three named text formatting modes, as a plain enum with no behaviour.
 */
package rus.sketchpad.model;

public enum TextFormat {

	RICH_TEXT, SIMPLE, STRICT_PLAIN

}
