/*
 * Abstract list that passes get, size, set, and add and remove at an index to the wrapped list;
 * AbstractList builds its other operations, such as add at the end, iteration and clear, on these,
 * so they act on the wrapped list too.
 */
package cylato;

import java.util.AbstractList;
import java.util.List;

/**
 * Базовый класс для списков-обёрток: все операции передаются обёрнутому списку.
 */
public abstract class ListBase extends AbstractList
{
	protected final List list;

	protected ListBase(List list)
	{
		this.list = list;
	}

	public Object get(int index)
	{
		return list.get(index);
	}

	public int size()
	{
		return list.size();
	}

	public Object set(int index, Object element)
	{
		return list.set(index, element);
	}

	public void add(int index, Object element)
	{
		list.add(index, element);
	}

	public Object remove(int index)
	{
		return list.remove(index);
	}
}
