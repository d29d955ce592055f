/*
 * Enumerated kinds of stroke decoration, each with a maximum repeat count, that turn a curve, an
 * origin parameter and spacing values into StrokeSegment shapes. generateStroke branches by
 * identity. STRAIGHT places count short lines at curve parameters spaced step apart, found by
 * walking the curve out from the origin. CURLY builds one zig-zag path anchored at the origin.
 * Both rotate their shapes to the curve's normal at their location.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.List;

import rus.sketchpad.helpers.EnumType;
import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.view.Space;

public class StrokeVariant extends EnumType
{
	public static final StrokeVariant STRAIGHT	= new StrokeVariant("stroke-variant.straight", 5);
	public static final StrokeVariant CURLY	= new StrokeVariant("stroke-variant.curly", 5);

	private final int maxStrokes;

	/**
	 * Private, so STRAIGHT and CURLY are the only instances and identity comparison in
	 * generateStroke is enough.
	 */
	private StrokeVariant
	(String name, int maxStrokes)
	{
		super(name);
		this.maxStrokes = maxStrokes;
	}

	public static List getStrokeVariants()
	{
		return getEnumList(StrokeVariant.class);
	}

	public static StrokeVariant byName(String name)
	{
		return (StrokeVariant) getEnum(StrokeVariant.class, name);
	}

	public int getMaxStrokes()
	{
		return maxStrokes;
	}

	public StrokeSegment[] generateStroke
	(IParametricCurveObject curve, Space view, double origin, int distance, int step, int count)
	{
		if (STRAIGHT == this)
		{
			return buildStraight(curve, view, origin, distance, step, count);
		}
		if (CURLY == this)
		{
			return buildCurly(curve, origin, distance, step, count);
		}

		throw new IllegalStateException("Something went horribly wrong, self-destruct in 5 seconds. Have a nice day...");
	}

	private StrokeSegment[] buildStraight
	(IParametricCurveObject curve, Space view, double origin, int distance, int step, int count)
	{
		// computeLocations hands back the shared EMPTY_LOCATIONS when count is 0 or a position
		// can't be found, so the identity check catches every failure.
		double locations[] = computeLocations(curve, origin, count, step, view);

		if (EMPTY_LOCATIONS == locations)
		{
			return EMPTY_SEGMENTS;
		}

		// All segments share one line of length 2*distance centred on x = 0; with distance 4 it
		// spans x -4 to 4.
		Line2D.Double shape = new Line2D.Double(-distance, 0.0, distance, 0.0);

		StrokeSegment segments[] = new StrokeSegment[count];

		for (int i = 0; i < count; i++)
		{
			// The tangent's perpendicular sets the angle, so each line lies across the curve.
			double angle = curve.tangent(locations[i]).perpend().phi();

			segments[i] = new StrokeSegment(shape, locations[i], angle, step);
		}

		return segments;
	}

	private StrokeSegment[] buildCurly
	(IParametricCurveObject curve, double origin, int distance, int step, int count)
	{
		GeneralPath shape = new GeneralPath();

		// Integer arithmetic: with count 1 and step 4, centerY = 3*4/2 = 6. The path then descends
		// one step for the lead-in, one per slice and one for the tail, ending at 6 - 3*4 = -6, so
		// it is centred on y = 0.
		int centerY = (2 + count) * step / 2;

		shape.moveTo(distance / 2, centerY);
		shape.curveTo(0F, centerY - step / 8, -distance, centerY - step / 2, -distance, centerY - step);

		int sliceY = centerY - step;
		for (int i = 0; i < count; i++)
		{
			// The swing side flips each slice: even i swings to +distance, odd i to -distance.
			int sliceDir = (0 == i % 2 ? +distance : -distance);

			shape.curveTo(-sliceDir, sliceY - step / 4, -sliceDir / 8, sliceY - step / 2, 0F, sliceY - step / 2);
			shape.curveTo(+sliceDir / 8, sliceY - step / 2, +sliceDir, sliceY - 3 * step / 4, +sliceDir, sliceY - step);

			sliceY -= step;
		}


		// The parity of count picks the side of the closing half-swing so the alternation
		// continues; count 1 gives -distance/2.
		int finalSliceDir = (0 == count % 2 ? +distance : -distance) / 2;
		shape.curveTo(-finalSliceDir * 2, sliceY - step / 2, 0F, sliceY - 7 * step / 8, +finalSliceDir, sliceY - step);

		// One segment carries the whole path, placed at the origin.
		double angle = curve.tangent(origin).perpend().phi();

		return new StrokeSegment[]
		{
			new StrokeSegment(shape, origin, angle, 2)
		};
	}

	private double[] computeLocations
	(IParametricCurveObject curve, double origin, int count, int step, Space view)
	{
		// no strokes
		if (0 == count)
		{
			return EMPTY_LOCATIONS;
		}

		double locations[] = new double[count];

		int forward = 0, backward = 0;

		// Odd count: the origin is the middle stroke, with count/2 on each side; count 5 puts
		// strokes at 0, s and 2s toward the true side and s and 2s toward the false side, where s
		// is step.
		if (0 != count % 2)
		{
			// odd strokes
			locations[0] = origin;
			forward = backward = count / 2;
		}
		else
		{
			// even strokes
			locations[0] = GeometryUtils.findParameterAtDistance(curve, origin, true, step / 2, view);

			if (Double.isNaN(locations[0]))
			{
				// location not found
				return EMPTY_LOCATIONS;
			}

			// Even count 4 gives forward 2 and backward 1. Measured from the origin, strokes fall
			// at s/2 and 3s/2 on the true side and s/2 and 3s/2 on the false side, which is
			// symmetric.
			forward = (count - 2) / 2 + 1;
			backward = forward - 1;
		}

		// Backward entries fill indices 1..backward and forward entries follow, so the array is
		// grouped by side rather than sorted by parameter.
		if (!fillLocations(curve, locations, true, locations[0], 1, backward, step, view))
		{
			return EMPTY_LOCATIONS;
		}
		if (!fillLocations(curve, locations, false, locations[0], 1 + backward, forward, step, view))
		{
			return EMPTY_LOCATIONS;
		}

		return locations;
	}

	/**
	 * Each location is found one step from the previous one, so positions build on each other; the
	 * first NaN stops the walk and returns false.
	 */
	private boolean fillLocations
	(IParametricCurveObject curve, double locations[], boolean direction,
		double anchor, int base, int count, int step, Space view)
	{
		for (int i = 0; i < count; i++)
		{
			locations[base + i] = GeometryUtils.findParameterAtDistance(curve, anchor, direction, step, view);

			if (Double.isNaN(locations[base + i]))
			{
				// location not found
				return false;
			}

			anchor = locations[base + i];
		}

		return true;
	}

	/**
	 * Shared empty arrays, so callers can detect an empty result by identity.
	 */
	private static final StrokeSegment EMPTY_SEGMENTS[] = new StrokeSegment[0];

	private static final double EMPTY_LOCATIONS[] = new double[0];
}
