package glue;

import layout.Atom;

/**
 * Glue between layout neighbours: a fixed standard size plus separate stretch and shrink factors.
 * Each factor has an order, and only the highest order present takes part.
 */
public class GlueSpec implements Atom{
	private final long standardSize;
	private final int stretchOrder, shrinkOrder;
	private final long stretchFactor, shrinkFactor;
	
	/**Creates a new glue specification
	 * @param standardSize the standard gap to be assumed between neighbors
	 * @param stretchOrder the order of stretch resolution for this factor. 0 is lowest, higher values trump lower ones.
	 * @param shrinkOrder the order of shrink resolution for this spec. 0 is lowest, higher values trump lower ones.
	 * @param stretchFactor the stretchability factor. Use 0 for inflexible glue. The bigger the value, the more flexible the spec, and thus the more stretchable it is.
	 * @param shrinkFactor the shrinkability factor. Use 0 for inflexible glue. The bigger the value, the more flexible the spec, and thus the more shrinkable it is.
	 * */
	public GlueSpec(long standardSize, int stretchOrder, int shrinkOrder, long stretchFactor, long shrinkFactor) {
		// This check runs only when assertions are enabled; otherwise negative values are
		// accepted.
		assert(standardSize >= 0 && stretchOrder >= 0 && shrinkOrder >= 0 && stretchFactor >= 0 && shrinkFactor >= 0):"Invalid glue specification";
		
		this.standardSize = standardSize;
		this.stretchOrder = stretchOrder;
		this.shrinkOrder = shrinkOrder;
		this.stretchFactor = stretchFactor;
		this.shrinkFactor = shrinkFactor;
	}
	
	/**@return The standard size of this specification*/
	public long getStandardSize()
	{
		return standardSize;
	}
	
	/**Determines the values for stretch and shrink subject to a total length.
	 * @param specs The glue specifications.*/
	public static long[] computeSizes(GlueSpec[] specs, long length)
	{
		// A zero length counts as stretch, and every spec then gets just its standard size.
		boolean stretch = length >=0;
		int order = maxOrder(specs, stretch);
		long factor = sumFactors(specs, order, stretch);
		// If all factors at the top order are zero, dividing by 1 gives each spec 0 instead of
		// dividing by zero.
		if(0 == factor)
			factor = 1;
		
		long[] result = new long[specs.length];
		for(int i=0; i < specs.length; i++)
		{
			long itemFactor = specs[i].getFactor(stretch);
			// Integer division truncates toward zero, so the parts may not sum to length. Example:
			// length -7 with order-1 shrink factors 1 and 2 (sum 3) gives -2 and -4, total -6.
			if(order == specs[i].getOrder(stretch))
				result[i] = (length*itemFactor)/factor;
			else
				result[i] = 0;
			
			// At order 0 each spec moves by at most its own factor. Example: length 8 with order-0
			// factors 1 and 3 gives shares 2 and 6, capped to 1 and 3.
			if(0 == order)
				result[i] = stretch ? Math.min(result[i], itemFactor) :
					Math.max(result[i], -itemFactor);
			
			result[i] = result[i] + specs[i].getStandardSize();
		}
		return result;
	}
	
	private static int maxOrder(GlueSpec[] specs, boolean stretch)
	{
		// Starting at 0 means an empty array, or all orders 0, yields order 0.
		int max = 0;
		for(GlueSpec spec:specs)
		{
			int order = spec.getOrder(stretch);
			if(order > max)
				max = order;
		}
		return max;
	}
	
	private static long sumFactors(GlueSpec[] specs, int order, boolean stretch)
	{
		long value=0;
		for(GlueSpec spec:specs)
		{
			if(order == spec.getOrder(stretch))
				value += spec.getFactor(stretch);
		}
		
		return value;
	}
	
	public int getOrder(boolean stretch)
	{
		return stretch?stretchOrder:shrinkOrder;
	}
	
	/**@return The corresponding factor. The total must be divided by the sum of factors to obtain proportion.*/
	public long getFactor(boolean stretch)
	{
		return stretch?stretchFactor:shrinkFactor;
	}
}
