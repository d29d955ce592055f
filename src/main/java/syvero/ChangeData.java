package syvero;

/**
 * Base class for the data carried by a DependencyEvent
 */
public abstract class ChangeData
{

}
