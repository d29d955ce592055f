/*
 * Samples a parametric curve into a linked chain of LocusNode objects and queries the resulting
 * polyline. create samples both parameter ends, fills evenly spaced samples between them, then
 * refineSegment recursively splits each span until the midpoint's deviation from the chord falls
 * under the tolerance, skipping spans whose two ends lie beyond the same visible y bound. The
 * constructor then copies the chain into parallel point and parameter arrays and a bounding box.
 * eval and toParametric prefer the kept curve and tangent falls back to it; with detach only the
 * samples are used, and a null point breaks the polyline.
 */
package locus;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.CurveType;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.Vector2D;

/**A sequence of points on a curve.
 * 
 * The sequence are ordered as connected vertices of a line. The indices in the sequence correspond to the parameter of the loci at those points.
 * An empty locus (i.e. head=tail=null) will return empty values only.*/
public final class SampledLocus implements Locus{

	private static final Log log = LogFactory.getLog(SampledLocus.class);
	
	/**
	 * Shared by every locus that has no defined point, so such callers get a zero rectangle at the
	 * origin.
	 */
	private static final Rectangle2D EMPTY_BOUNDS = new Rectangle2D.Double(0,0,0,0);
	
	/**
	 * Both ends are inclusive; the walk from head reaches tail through getPreviousNode, so the
	 * chain's prev link is its forward direction.
	 */
	private final LocusNode head, tail;
	
	private final Rectangle2D bounds;
	/**
	 * Parallel arrays in chain order: values[i] was sampled at parameters[i], and a null entry
	 * marks an undefined sample.
	 */
	private final Vector2D[] values;
	private final double[] parameters;
	private final CurveType type;
	private final int size;
	/**
	 * Null when the locus was created detached, in which case eval, tangent and toParametric work
	 * from the samples alone.
	 */
	private final rus.sketchpad.helpers.ParametricCurve curve;
	
	/**@param head The head inclusive.
	 * @param tail The tail inclusive.
	 * @param upperBound upper bound of interested range.
	 * @param lowerBound lower bound of interested range.
	 * */
	private SampledLocus(LocusNode head, LocusNode tail, double lowerBound, double upperBound, rus.sketchpad.helpers.ParametricCurve curve, CurveType type)
	{
		this.type = type;
		this.curve = curve;
		double xMax = -Double.MAX_VALUE;
		double xMin = Double.MAX_VALUE;
		double yMax = -Double.MAX_VALUE;
		double yMin = Double.MAX_VALUE;
		boolean hadValidPoint = false;
		this.head = head;
		this.tail = tail;
		//marks points outside the bounds: 1 above the upper bound, 2 below the lower bound
		int length = 0;
		// First pass counts the nodes and flags those with a defined point above or below the
		// visible y range; nodes inside the range keep whatever status they already had.
		for(LocusNode node = head; node != null; node = node.getPreviousNode(), length++)
		{
			if(!node.isEmpty())
			{
				final Vector2D point = node.getPoint();
				if(point.y > upperBound)
					node.setOutboundStatus(1);
				if(point.y < lowerBound)
					node.setOutboundStatus(2);
			}
		}
		
		size = length;
		values = new Vector2D[size];
		parameters = new double[size];
		
		int i=0;
		// Second pass copies points and parameters in the same order and grows the box over the
		// defined points only.
		for(LocusNode node = head; node != null; node = node.getPreviousNode(), i++)
		{
			final Vector2D point = node.getPoint();
			values[i] = point;
			parameters[i] = node.getParameter();
			if(point != null)
			{				
				if(point.x > xMax)
					xMax = point.x;
				if(point.x < xMin)
					xMin = point.x;
				if(point.y > yMax)
					yMax = point.y;
				if(point.y < yMin)
					yMin = point.y;
				hadValidPoint = true;
			}
		}
		// A locus whose samples are all undefined gets the shared empty box rather than one built
		// from the untouched MAX_VALUE extremes.
		if(isEmpty() || !hadValidPoint)
		{
			this.bounds = EMPTY_BOUNDS;
		} else
		{
			bounds = new Rectangle2D.Double(0,0,0,0);
			bounds.setFrameFromDiagonal(xMin, yMin, xMax, yMax);
			// Non-finite bounds are only logged; the rectangle is kept as computed.
			if(GeometryUtils.isNonFinite(bounds))
			{
				log.error("Locus bounds are infinite:"+bounds);
			}
		}
	}
	
	
	public int size()
	{
		return size;
	}
	
	public boolean isEmpty()
	{
		return head == null && tail == null;
	}
	
	public Vector2D[] getValues()
	{
		return values;
	}
	
	/**
	 * Each pair of consecutive defined samples counts as a segment, and a defined sample right
	 * after an undefined one counts as a lone point. Returns Double.MAX_VALUE when nothing
	 * qualifies, for example with fewer than two samples.
	 */
	public double ldistance(Vector2D point) {
		double minDist = Double.MAX_VALUE;
		for(int i=1; i < values.length; i++)
		{
			final Vector2D pointA = values[i];
			final Vector2D pointB = values[i-1];
			if(pointA != null && pointB != null)
			{
				final double result = GeometryUtils.distanceToSegment(point, pointB, pointA);
				if(result < minDist)
					minDist = result;
			}
			
			if(pointB == null && pointA != null)
			{
				final double result = pointA.ldistance(point);
				if(result < minDist)
					minDist = result;
			}
		}
		return minDist;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	public NodeView getHead() {
		return head;
	}
	
	//-------------------------------------------------------------------------
	//	Implementing parametric functions
	//-------------------------------------------------------------------------
	
	public CurveType getType()
	{
		return type;
	}
	
	/**
	 * Without a kept curve this interpolates linearly between samples, giving null outside the
	 * sampled range or next to an undefined sample.
	 */
	public Vector2D eval(double v) {
		if(curve != null)
		{
			return curve.eval(v);
		} else
		{
			return pointAt(v);
		}
	}

	/**
	 * Uses the chord of the sampled polyline when one exists; that vector is not normalised and
	 * its length is the distance between the two samples. Only when no chord is found and a curve
	 * is kept does it estimate a unit forward-difference direction numerically.
	 */
	public Vector2D tangent(double v) {
		Vector2D values = chordAt(v);
		if(values == null && curve != null)
		{
			final Vector2D value = curve.eval(v);
			if(value != null)
			{
				Vector2D prevTangent = null;
				Vector2D tangent = new Vector2D(0, 0);
				// The forward step starts at 0.01 and halves each round (0.01, 0.005, 0.0025, ...)
				// until two successive directions differ by under 1e-6 in squared distance or the
				// step reaches 1e-10; the first round never stops early because prevTangent starts
				// as the zero vector.
				double t = .01;
				do
				{
					prevTangent = tangent;
					//try to get a value on a smaller range
					final Vector2D nextValue = curve.eval(v+t);
					if(nextValue != null)
					{
						tangent = nextValue.diff(value).norm();
					} else
					{
						tangent = null;
					}
					t/=2;
				} while(t > 1e-10 &&//iterate until tangent range is very small
							!(tangent != null && prevTangent != null && tangent.distance2(prevTangent) < 1e-6));
				// Null when the last forward sample was undefined.
				return tangent;
			} else
			{
				//last resort, current value is null.
				return null;
			}
		} else
		{
			return values;
		}
	}
	
	//-----------------------------------------------------------------------
	// ParameteredFunction
	//-----------------------------------------------------------------------
	private Vector2D chordAt(double v) {
		//quick escapes
		if(this.values.length == 0
			|| v < lowerBound() || v > upperBound())
		{
			return null;
		}
		// Arrays.binarySearch expects parameters ascending along the chain; a miss returns
		// -(insertion point)-1, so indexA and indexB are the samples bracketing v. For parameters
		// {0, 0.5, 1} and v = 0.7 it returns -3, giving indexA 1 and indexB 2.
		int index = Arrays.binarySearch(this.parameters, v);
		if(index >= 0)
		{
			Vector2D value = this.values[index];
			if(value == null) return null; //null value
			// On an exact hit the chord runs back to the previous defined sample, else forward to
			// the next one; a sample with no defined neighbour has no chord.
			if(index > 0 && this.values[index-1] != null)
				return value.diff(this.values[index-1]);
			if(index < this.values.length-1 && this.values[index+1] != null)
				return this.values[index+1].diff(value);
			
			return null;
		}
		else {
			final int indexA = -index -2;
			final int indexB = -index -1;
			Vector2D valueA = this.values[indexA];
			Vector2D valueB = this.values[indexB];
			if(valueA == null || valueB == null)
			{
				return null;
			}
			return valueB.diff(valueA);
		}
	}

	//-----------------------------------------------------------------------
	// ParametricCurve
	//-----------------------------------------------------------------------
	public double toParametric(Vector2D point) {
		// A curve that is a PointFunction maps the point to a parameter directly; otherwise the
		// nearest polyline segment decides.
		if(curve != null && curve instanceof rus.sketchpad.helpers.PointFunction)
		{
			return ((rus.sketchpad.helpers.PointFunction)curve).evaluate(point);
		}
		return parameterOf(point);
	}
	
	/**
	 * Finds the segment nearest to point among pairs of consecutive defined samples, keeping the
	 * first on ties, projects the point onto it clamped to the segment, and interpolates the two
	 * sample parameters. Example: samples at parameters 0.5 and 1 with the projection a quarter
	 * along give 0.625.
	 */
	private double parameterOf(Vector2D point)
	{
		if(isEmpty()) return Double.NaN;
		
		int foundIndex=-1;
		double foundDistance = Double.MAX_VALUE;
		for(int i=1; i< values.length; i++)
		{
			Vector2D vectorA = values[i];
			Vector2D vectorB = values[i-1];
			if(vectorA != null && vectorB != null)
			{
				double distance = Line2D.ptSegDist(vectorB.x, vectorB.y, vectorA.x, vectorA.y, point.x, point.y);
				if(distance < foundDistance)
				{
					foundIndex = i;
					foundDistance = distance;
				}
			}
		}
		// foundIndex stays -1 unless some segment was measured, and segment indices start at 1.
		if(foundIndex > 0)
		{
			double interpolate = GeometryUtils.projectionParameter(point, values[foundIndex-1], values[foundIndex]);
			final double prevParam = parameters[foundIndex-1];
			return prevParam + (parameters[foundIndex]-prevParam)*
								(Math.min(Math.max(interpolate, 0),1));
		}
		return Double.NaN;
	}

	/**
	 * The range is the parameters of head and tail, NaN for an empty locus; getRangeUpper mirrors
	 * this with tail.
	 */
	public double getRangeLower() {
		double result = lowerBound();
		return result;
	}

	public double getRangeUpper() {
		double result = upperBound();
		return result;
	}

	public boolean doesParameterWrap() {
		return false;
	}

	private double upperBound()
	{
		if(tail == null) return Double.NaN;
		else return tail.getParameter();
	}
	
	private double lowerBound()
	{
		if(head == null) return Double.NaN;
		else return head.getParameter();
	}


	/**
	 * True wherever eval yields a point, so with a kept curve the answer comes from the curve
	 * itself and may be true outside the sampled range.
	 */
	public boolean isParameterValid(double parameter) {
		return eval(parameter) != null;
	}
	
	/**
	 * Linear interpolation between the two samples bracketing t; if either is undefined the result
	 * is null. Example: samples at 0.5 and 1 with t = 0.7 give interp 0.4, so the point lies 40%
	 * of the way from the first to the second.
	 */
	private Vector2D pointAt(double t)
	{
		//quick escapes
		if(this.values.length == 0
				|| t < lowerBound() || t > upperBound())
		{
			return null;
		}
		int index = Arrays.binarySearch(this.parameters, t);
		if(index >= 0)
			return this.values[index];
		else {
			final int indexA = -index -2;
			final int indexB = -index -1;
			Vector2D valueA = this.values[indexA];
			Vector2D valueB = this.values[indexB];
			if(valueA == null && valueB == null)
			{
				return null;
			} else if(valueA == null)
			{
				return valueA;
			} else if(valueB == null)
			{
				return valueB;
			}
			double tA = this.parameters[indexA];
			double tB = this.parameters[indexB];
			Vector2D direction = valueB.diff(valueA);
			
			final double interp = (t-tA)/(tB-tA);
			return new Vector2D(
						valueA.x + (direction.x*interp),
						valueA.y + (direction.y*interp));
		}
	}
	
	/**
	 * True as soon as the locus has a pair of consecutive defined samples, whatever the point's
	 * distance from it.
	 */
	public boolean contains(Vector2D point) {
		return !Double.isNaN(parameterOf(point));
	}

	/**
	 * Walks the live node chain rather than the arrays and collects each hit segmentIntersection
	 * reports for point and direction against a segment between consecutive nodes.
	 */
	public Vector2D[] roots(Vector2D point, Vector2D direction)
	{
		final List strikes = new ArrayList(3);
		LocusNode current = head;
		LocusNode previous = null;
		while(current != null)
		{
			if(previous != null)
			{
				final Vector2D originEdge = previous.getPoint();
				final Vector2D destinationEdge = current.getPoint();
				final Vector2D result = GeometryUtils.segmentIntersection(
						point, direction,
						originEdge, destinationEdge);
				if(result != null)
				{
					strikes.add(result);
				}
			}
			
			previous = current;
			current = current.getPreviousNode();
		}
		return (Vector2D[])strikes.toArray(new Vector2D[strikes.size()]);
	}
	
	/**
	 * lowerBound and upperBound are the visible y range used to skip and flag samples,
	 * minDivisions sets the initial even spacing, and errorLimit becomes the refinement tolerance.
	 * With detach the curve is not kept, though its type still is.
	 */
	public static Locus create(rus.sketchpad.helpers.ParametricCurve curve,
								double parameterLow, double parameterHigh,
								double lowerBound, double upperBound,
								double xSpaceLow, double xSpaceHigh,
								double errorLimit,
								double stepSize,
								int minDivisions,
								double effectiveNominalStep,
								int maxThreads,
								boolean detach)
	{
		LocusNode head = sampleNode(curve, parameterLow);
		LocusNode tail = sampleNode(curve, parameterHigh);
		// Links tail as head's prev, so the chain runs head to tail before any filling.
		head.insertBefore(tail);

		refine(curve, head, tail, lowerBound, upperBound, minDivisions, errorLimit, stepSize, effectiveNominalStep, maxThreads);
		return new SampledLocus(head, tail, lowerBound, upperBound, detach?null:curve, curve.getType());
	}
	
	private static void refine(rus.sketchpad.helpers.ParametricCurve curve,
							final LocusNode head, final LocusNode tail,
							double visibleLowerBound, double visibleUpperBound,
							int minDivisions,
							double errorLimit, double stepSize, double effectiveNominalStep, int maxThreads)
	{
		final double t0 = head.getParameter(), tn = tail.getParameter();
		// With t0 = 0, tn = 1 and minDivisions 4 the step is 0.25, so fillSamples adds 0.25, 0.5
		// and 0.75 between head and tail.
		double s = (tn - t0)/minDivisions;
		if(s==0) throw new IllegalArgumentException("Can't operate with 0 step!!");
		
		fillSamples(head, t0, s, tn, curve, 2);
		LocusNode next;
		// next is read before refineSegment inserts nodes after segmentStart, so each pass refines
		// exactly one span of the initial samples and the loop then jumps past the nodes just
		// added.
		for(LocusNode segmentStart = head; segmentStart.getPrevious() != null; segmentStart = next)
		{
			next = segmentStart.getPreviousNode();
			// stepSize fills refineSegment's errorLimit slot, which it only passes on, and
			// errorLimit fills minErrorLimit, the tolerance it actually tests.
			refineSegment(curve, segmentStart, next, visibleLowerBound, visibleUpperBound, stepSize, errorLimit);
		}

	}
	/**
	 * @param visibleUpperBound upper bound of interested range.
	 * @param visibleLowerBound lower bound of interested range.
	 * */
	private static void refineSegment(rus.sketchpad.helpers.ParametricCurve curve,
								 final LocusNode segmentStart, final LocusNode next,
								 final double visibleLowerBound, final double visibleUpperBound,
								 final double errorLimit,
								 final double minErrorLimit)
	{
		// New nodes go right after segmentStart in chain order, between it and its current prev.
		final double tA = segmentStart.getParameter();
		final double tB = next.getParameter();
		// Spans narrower than a tenth of minErrorLimit in parameter are never split; with
		// minErrorLimit 0.01 that floor is 0.001.
		if(Math.abs(tB-tA) < minErrorLimit/10d) return;

		{
			//if both values are beyond the same bound don't sample
			if(!segmentStart.isEmpty() && !next.isEmpty())
			{
				final double actualY1 = segmentStart.getPoint().y;
				final double actualY2 = next.getPoint().y;
				if((actualY1 > visibleUpperBound && actualY2 > visibleUpperBound)
						|| (actualY1 < visibleLowerBound && actualY2 < visibleLowerBound))
				{
					return;
				}
			}
		}
		
		// The midpoint sample is linked first and replaced later if the deviation check runs.
		final double t1 = (tA+tB)/2;
		final LocusNode node1 = sampleNode(curve, t1);
		segmentStart.insertBefore(node1);
		
		// Three undefined samples are taken as an undefined region and left as is; a mix of
		// defined and undefined samples is split further to narrow down where the curve stops
		// being defined.
		if(segmentStart.isEmpty() && node1.isEmpty() && next.isEmpty())
			return;
		if(segmentStart.isEmpty() || node1.isEmpty() || next.isEmpty())
		{
			refineSegment(curve, segmentStart, node1, 
					visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
			refineSegment(curve, node1, next, 
					visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
			return;
		}

		// How far the midpoint sample lies from the chord between the two ends.
		final double gap = GeometryUtils.distanceToSegment(node1.getPoint(), segmentStart.getPoint(), next.getPoint());
		
		//sample slightly off the middle of each half
		final double midA = tA + (t1-tA)/2.1; final double midB = tB - (tB-t1)/2.1;
		// With tA = 0 and tB = 1, t1 is 0.5, midA about 0.238 and midB about 0.762.
		final LocusNode nodeMidA = sampleNode(curve, midA), nodeMidB = sampleNode(curve, midB);
		final double gapA;
		final double gapB;
		if(!nodeMidA.isEmpty() && !nodeMidB.isEmpty())
		{
			gapA = GeometryUtils.distanceToSegment(nodeMidA.getPoint(), segmentStart.getPoint(), node1.getPoint());
			gapB = GeometryUtils.distanceToSegment(nodeMidB.getPoint(), node1.getPoint(), next.getPoint());
		} else
		{
			// An undefined quarter sample sends refinement into the half around it instead of
			// measuring deviations.
			if(nodeMidA.isEmpty())
			{
				refineSegment(curve, segmentStart, nodeMidA, 
						visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
				refineSegment(curve, nodeMidA, node1, 
						visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
			}
			
			if(nodeMidB.isEmpty())
			{
				refineSegment(curve, node1, nodeMidB, 
						visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
				refineSegment(curve, nodeMidB, next, 
						visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
			}
			return;
		}
		
		// Combined error of the two halves; with gapA 0.3 and gapB 0.4 it is sqrt(0.12 + 0.09)/2,
		// about 0.229.
		final double gapErrorLength = Math.sqrt(gapA*gapB + gapA*gapA)/2;
		//now, gap is the error of the [P1->P2] line, and gapA/gapB are the errors of the split sides
		
		final LocusNode vNode1;
		//minimize the node position error by interpolation
		vNode1 = interpolateNode(curve, gapA, gapB, tA, tB, node1);
		
		// The plain midpoint gives way to a sample moved toward the half with the larger
		// deviation; interpolateNode may return the midpoint node itself, which is then relinked
		// in the same place.
		node1.unlink();
		segmentStart.insertBefore(vNode1);

		// A midpoint far off the chord means the span is still curved, so both halves are refined
		// around the moved node.
		if(gap > minErrorLimit)
		{
			refineSegment(curve, segmentStart, vNode1, visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
			refineSegment(curve, vNode1, next, visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
		} else
		{
			// Otherwise each half within tolerance keeps its quarter sample as a final point and
			// any other half is refined again.
			if(gapErrorLength <= minErrorLimit)
			{
				//done
				segmentStart.insertBefore(nodeMidA);
				vNode1.insertBefore(nodeMidB);
			} else
			{
				if(gapA < minErrorLimit)
				{
					segmentStart.insertBefore(nodeMidA);
				} else
				{
					refineSegment(curve, segmentStart, vNode1, visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
				}
				if(gapB < minErrorLimit)
				{
					// insertAfter on next places midB between vNode1 and next even when the left
					// half was just refined, since that only adds nodes before vNode1.
					next.insertAfter(nodeMidB);
				} else
				{
					refineSegment(curve, vNode1, next, visibleLowerBound, visibleUpperBound, errorLimit, minErrorLimit);
				}
			} 			
		}
	}

	/**
	 * Picks a parameter shifted from the centre of t0Eps..tNEps toward the half with the larger
	 * gap and samples the curve there; if both gaps are near zero the existing midpoint node is
	 * returned. The shift is 0.2 times the span times posInRange, so it stays within a fifth of
	 * the span. Example: t0Eps 0, tNEps 1, gapA 0.4, gapB 0.1 give posInRange 0.75 and tError 0.5
	 * - 0.15 = 0.35.
	 */
	private static LocusNode interpolateNode(rus.sketchpad.helpers.ParametricCurve curve, double gapA, double gapB,
			double t0Eps, double tNEps,
			LocusNode midNode
			)
	{
		if(GeometryUtils.isNearZero(gapA) && GeometryUtils.isNearZero(gapB))
		{
			return midNode;
		}
		
		//compensate for the error
		final double posInRange;
		// Equal gaps give posInRange 0 and keep the centre; a zero gapA with a positive gapB gives
		// -1.
		if(gapB > gapA)
		{
			posInRange = -(1-gapA/gapB);
		} else
		{
			posInRange = (1-gapB/gapA);
		}
		assert(posInRange <= 1 && posInRange >= -1);
		//compensate the error of the midpoint, the error offset is capped at 80% of the half range
		final double tError = (tNEps+t0Eps)/2 + (t0Eps-tNEps)/2 * .8 *
						(posInRange/2);
		
		//just asserting that it moved the midpoint in the correct direction
		if(gapA > gapB)
		{
			assert(Math.abs(tError-tNEps)>=Math.abs(tError - t0Eps));
		} else
		{
			assert(Math.abs(tError-tNEps)<=Math.abs(tError - t0Eps));
		}
		
		//note that tError is a parameter value for the curve, not for the locus
		final LocusNode vNode1 = sampleNode(curve, tError);
		return vNode1;
	}
	
	/**Samples the range strictly between from and to at the given step, skipping undefined values,
	 * and links the new nodes in order after lastNode.
	 * @param lastNode the node after which we append the new nodes.
	 * @param from the parameter of the beginning of the segment
	 * @param step the step to scan against
	 * @param to the parameter of the end of the segment
	 * @param numberOfSamples the initial sample count
	 * @return numberOfSamples increased by the number of nodes added
	 * */
	private static int fillSamples(LocusNode lastNode,
				 double from,
				 double step,
				 double to,
				 rus.sketchpad.helpers.ParametricCurve curve,
				 int numberOfSamples)
	{
		LocusNode latest = lastNode;
		
		// The step is accumulated in floating point, so the last sample may be dropped or land
		// very close to to; the curve is evaluated once for the test and again in sampleNode.
		for (double t = from+step; t <= to-step; t+=step) {
			if(curve.eval(t) != null)
			{
				final LocusNode childNode = sampleNode(curve, t);
				// Each child goes between latest and its prev, which on the first call is tail, so
				// samples stay in sampling order between head and tail.
				latest.insertBefore(childNode);
				latest = childNode;
				numberOfSamples++;
			} 
		}
		return numberOfSamples;
	}

	private static LocusNode sampleNode(rus.sketchpad.helpers.ParametricCurve curve, double t)
	{
		// A null result from eval yields an empty node that still carries its parameter.
		return new LocusNode(curve.eval(t), t);
	}
}
