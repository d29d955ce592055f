/*
 * Immutable layout atom carrying one stretch amount as a long, with a shared zero instance.
 */
package glue;

import layout.Atom;

public class StretchLength implements Atom{
	
	private final long value;
	public static final StretchLength ZERO = new StretchLength(0); 
	
	public StretchLength(long value)
	{
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
