package syvero;

import rus.sketchpad.model.dependencies.DependencyType;

/**
 * Event describing a change of a given dependency type, with its data and depth
 */
public class DependencyEvent
{
	protected final DependencyType dependencyType;
	protected final ChangeData eventData;
	protected final int depth;

	/**
	 * All fields are final, so an event does not change after construction; the depth is stored
	 * without a range check.
	 */
	public DependencyEvent(DependencyType dependencyType, ChangeData eventData, int depth)
	{
		this.dependencyType = dependencyType;
		this.eventData = eventData;
		this.depth = depth;
	}

	public DependencyType getDependencyType()
	{
		return dependencyType;
	}

	public ChangeData getEventData()
	{
		return eventData;
	}

	public int getDepth()
	{
		return depth;
	}
}
