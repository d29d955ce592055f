/*
 * Change data for a DependencyEvent that carries the dependency chain removed by a change, fixed
 * at construction.
 */
package syvero;

import rus.sketchpad.model.dependencies.IDependencyChain;

public class RemovedDependenciesData extends ChangeData
{
	private final IDependencyChain removedDependencies; 
	
	public RemovedDependenciesData(IDependencyChain removedDependencies)
	{
		this.removedDependencies = removedDependencies;
	}

	public IDependencyChain getRemovedDependencies()
	{
		return removedDependencies;
	}
}
