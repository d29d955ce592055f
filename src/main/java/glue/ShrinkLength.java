/*
 * Immutable layout atom carrying one shrink amount as a long, with a shared zero instance.
 */
package glue;

import layout.Atom;

public class ShrinkLength implements Atom{
	private final long value;
	
	public static final ShrinkLength ZERO = new ShrinkLength(0);
	
	public ShrinkLength(long value)
	{
		this.value = value;
	}
	
	public long getValue()
	{
		return value;
	}
}
