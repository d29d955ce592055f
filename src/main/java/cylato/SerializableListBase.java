package cylato;

import java.io.Serializable;
import java.util.List;

/**
 * Базовый класс для сериализуемых списков. Значение отличие этого класса от ListBase - он
 * реализует Serializable
 *
 */
public abstract class SerializableListBase extends ListBase implements Serializable
{
	/**
	 * Adds only Serializable; subclasses hand their backing list straight to ListBase.
	 */
	protected SerializableListBase(List list)
	{
		super(list);
	}
}
