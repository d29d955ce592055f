/*
 * Marker that beginNested places in a SimpleTransaction's command list; it is switched inactive
 * when that transaction rolls back or is converted on commit.
 */
package app.sketchpad.commands;


final class NestedTransactionImpl implements NestedTransaction
{
	private boolean active;
	private final SimpleTransaction owner;
	final SimpleTransaction parent;

	public NestedTransactionImpl(SimpleTransaction parent, SimpleTransaction owner)
	{
		super();
		this.parent = parent;
		this.active = true;
		this.owner = owner;
	}

	final void deactivate()
	{
		active = false;
	}
}
