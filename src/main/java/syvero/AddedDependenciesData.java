/*
 * Change data for a DependencyEvent that carries the dependency chain added by a change, fixed at
 * construction.
 */
package syvero;

import rus.sketchpad.model.dependencies.IDependencyChain;

public class AddedDependenciesData extends ChangeData
{
	private final IDependencyChain addedDependencies;

	public AddedDependenciesData(IDependencyChain addedDependencies)
	{
		this.addedDependencies = addedDependencies;
	}

	public IDependencyChain getAddedDependencies()
	{
		return addedDependencies;
	}
}
