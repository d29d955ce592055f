package naming;

import java.io.Serializable;

/**
 * Interface to encapsulate name matching algorithm
 */
public interface NameMatcher extends Serializable
{
	/**
	 * Tests if given node matches this name
	 *
	 * @param o Node to be tested
	 * @return true if node matches to this Name
	 */
	boolean matches(Object o);
}
