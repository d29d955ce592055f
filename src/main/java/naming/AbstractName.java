/*
 * Name matchers that are equal only to themselves, unless a subclass overrides equals.
 */
package naming;

public abstract class AbstractName implements NameMatcher
{
	public boolean equals(Object o)
	{
		return this == o;
	}
}
