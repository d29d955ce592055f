/*
 * Binds a stroke to the one parametric curve it decorates and holds the curve parameter where the
 * stroke sits. The curve is registered as the glue's only parent, and the decoratedCurve field is
 * re-read from the parent list after every substitution so the two stay equal. The origin location
 * is pushed to the attached StrokeObject on attach and on every change. Movement requests are
 * answered with a zero offset. The glue is saved under the decorated-curve and located-at
 * children.
 */
package rus.sketchpad.model.impl.decorative.stroke;

import sheet.ParentGlue;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;

import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;

public class StrokeGlue extends ParentGlue implements IMovableGlue
{
	public StrokeGlue(IParametricCurveObject otrezok, double originLocation)
	{
		super("stroke-glue:line-segment");

		this.decoratedCurve = otrezok;
		this.originLocation = originLocation;

		addParent(otrezok);
	}

	public StrokeGlue(NodeReader reader) throws StorageException
	{
		super(reader, "stroke-glue:line-segment");

		// save writes only decorated-curve, so a node read through the otrezok child is stored
		// under decorated-curve on its next save.
		try
		{
			// first try to load modern version
			decoratedCurve = (IParametricCurveObject)
					reader.getChild("decorated-curve").getObject();
		}
		catch (StorageException e)
		{
			// if that failed, fall back onto legacy loader
			decoratedCurve = (IParametricCurveObject)
					reader.getChild("otrezok").getObject();
		}

		// 0.5 is passed as the getDoubleOr fallback for located-at.
		originLocation = reader.getChild("located-at").getDoubleOr(0.5);

		// The curve is registered only after one of the two reads succeeds, so the field and
		// parent index 0 hold the same object.
		addParent(decoratedCurve);
	}

	@Override
	public void save(NodeWriter writer) throws StorageException
	{
		super.save(writer);

		writer.openChild("decorated-curve").put(decoratedCurve);
		writer.openChild("located-at").putDouble(originLocation);
	}

	/**
	 * Index 0 is the only valid index; any other index throws IndexOutOfBoundsException.
	 */
	public Class getParentType(int index)
	{
		if (0 != index)
		{
			throw new IndexOutOfBoundsException("Strokes have only a single parent.");
		}

		return IParametricCurveObject.class;
	}

	public void validate()
	{
	}

	/**
	 * True for the curve itself or for anything the curve reports through doesDependOn, so
	 * dependency checks follow the curve's own chain.
	 */
	public boolean isDepends(ICanvasObject object)
	{
		return ((decoratedCurve == object) || (decoratedCurve.doesDependOn(object)));
	}

	public boolean isParentsValid()
	{
		return decoratedCurve.isValid();
	}
	
	/**
	 * This method and transferMovement return zero whatever offset is passed in.
	 */
	public Vector2D move(Vector2D offset)
	{
		return Vector2D.ZERO;
	}

	public Vector2D transferMovement(ICanvasObject object, Vector2D translation)
	{
		return Vector2D.ZERO;
	}

	public boolean substitute(ICanvasObject substituted, ICanvasObject substitution)
		throws ObjectSubstitutionException
	{
		// Only when a parent was actually replaced is the cached curve refreshed and the stroke
		// told of the swap; getControlledObject must be a StrokeObject at that point.
		boolean substitutedSomething = substituteParent(substituted, substitution);

		if (substitutedSomething)
		{
			decoratedCurve = (IParametricCurveObject) getParentList().get(0);
			((StrokeObject) getControlledObject()).parentReplaced(substituted, substitution);
		}

		return substitutedSomething;
	}

	@Override
	public void setParent(int index, ICanvasObject substitution)
			throws ObjectSubstitutionException
	{
		// The old parent is captured before replaceParentAt so it can still be handed to
		// parentReplaced afterwards.
		ICanvasObject substituted = (ICanvasObject) getParentList().get(index);

		// Substitute parent
		super.replaceParentAt(index, substitution);

		// Index 0 is re-read whatever index was given, because the glue has a single parent.
		decoratedCurve = (IParametricCurveObject) getParentList().get(0);
		((StrokeObject) getControlledObject()).parentReplaced(substituted, substitution);
	}

	public double getOriginLocation()
	{
		return originLocation;
	}

	/**
	 * Needs an attached StrokeObject, which stores the value and invalidates itself.
	 */
	public void setOriginLocation(double originLocation)
	{
		this.originLocation = originLocation;
		((StrokeObject) getControlledObject()).setOriginLocation(originLocation);
	}

	/**
	 * Copies the origin onto the stroke because StrokeObject keeps it in a transient field and
	 * never saves it, so this is how a loaded stroke gets its position back.
	 */
	public void attach(StrokeObject stroke)
	{
		super.attach(stroke);
		stroke.setOriginLocation(originLocation);
	}

	@Override
	public void detach()
	{
		super.detach();
	}

	/**
	 * The cast means attaching any object other than a StrokeObject throws ClassCastException.
	 */
	@Override
	public void attach(ICanvasObject object)
	{
		attach((StrokeObject) object);
	}

	private IParametricCurveObject decoratedCurve;

	private double originLocation;
}
