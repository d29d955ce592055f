/*
 * Null-tolerant equality: two nulls are equal, a single null is not, and otherwise o1.equals(o2)
 * decides.
 */
package objects;

public final class ObjectUtils
{
	private ObjectUtils()
	{
	}

	public static boolean equals(Object o1, Object o2)
	{
		return o1 != null && o2 != null && o1.equals(o2) || (o1 == null && o2 == null);
	}
}
