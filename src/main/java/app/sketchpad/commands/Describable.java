/*
 * Supplies human-readable text for a history entry, as CompoundCommand does.
 */
package app.sketchpad.commands;

public interface Describable
{
	public String getDescription();
}
