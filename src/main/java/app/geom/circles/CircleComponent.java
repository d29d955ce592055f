/*
 * A factory for circles, arcs and the glues that drive them. The type strings in SUPPORTED_TYPES
 * are handed to the base factory, and load picks a class from the stored "type" attribute.
 * copyObject builds a fresh object with a new uid from a source's center and radius.
 */
package app.geom.circles;

import app.paint.ArcPainter;
import app.settings.NodeReader;
import app.settings.StorageException;
import app.settings.ConstructionDefaults;
import app.sketchpad.controller.CanvasTool;
import app.sketchpad.tool.ArcTool;
import app.transform.ArcTransformer;
import app.transform.ObjectTransformer;
import labels.generator.LabelGenerators;
import java.util.HashSet;
import java.util.Set;
import rus.sketchpad.global.IUIDChecker;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGeomObject;
import sketchpad.model.geom.AbstractGeomObjectFactory;

public class CircleComponent extends AbstractGeomObjectFactory {
	/**
	 * Each string here has to match the literal that load compares against and that the matching
	 * class passes as its type name.
	 */
	private static final Set SUPPORTED_TYPES = new HashSet(10);

	static {
		SUPPORTED_TYPES.add("circle");
		SUPPORTED_TYPES.add("arc");

		SUPPORTED_TYPES.add("circle-glue:empty");
		SUPPORTED_TYPES.add("circle-glue:two-points");
		SUPPORTED_TYPES.add("circle-glue:three-points");
		SUPPORTED_TYPES.add("circle-glue:point-radius");
		SUPPORTED_TYPES.add("arc-glue:three-points");
		SUPPORTED_TYPES.add("arc-glue:circle-two-points");
	}

	/**
	 * A single transformer instance, returned by every call to getObjectTransformer.
	 */
	private static final ObjectTransformer TRANSFORMER = new ArcTransformer();

	public CircleComponent() {
		super(SUPPORTED_TYPES, "Circle", "component-circle", new ArcPainter(), LabelGenerators.curveUid);
	}

	public CanvasTool getController(final ICanvasObject co) {
		return new ArcTool(this, co);
	}

	public Object load(final NodeReader sd) throws StorageException {
		final String type = sd.getAttribute("type");

		if( "circle".equals(type) ) {
			return new CircleObject(this, sd);
		} else if( "arc".equals(type) ) {
			return new ArcObject(this, sd);
		} else if( "circle-glue:empty".equals(type) ) {
			throw new UnsupportedOperationException("Not implemented yet");
		} else if( "circle-glue:two-points".equals(type) ) {
			return new CircleGlueTwoPoints(sd);
		} else if( "circle-glue:three-points".equals(type) ) {
			return new CircleThreePointsGlue(sd);
		} else if( "arc-glue:three-points".equals(type) ) {
			return new ArcThreePointsGlue(sd);
		} else if( "circle-glue:point-radius".equals(type) ) {
			return new CircleGluePointRadius(sd);
		} else if( "arc-glue:circle-two-points".equals(type) ) {
			return new ArcCircleTwoPointsGlue(sd);
		} else {
			// An unknown or missing type ends loading with a StorageException.
			throw new StorageException("Can't load object of type:" + type);
		}
	}

	public ObjectTransformer getObjectTransformer() {
		return TRANSFORMER;
	}

	public IGeomObject copyObject( final IGeomObject io, final IUIDChecker checker,
								   final ConstructionDefaults t )
	{
		// Any source that is not an IArcObject fails this cast.
		final IArcObject source = (IArcObject)io;
		final String name = generateUid(checker);

		if(source instanceof CircleObject) {
			final CircleObject newCircle = new CircleObject(
					this, name, null, null,
					source.getCenter(), source.getRadius()
			);
			t.getCircleTemplate().setup(newCircle);
			return newCircle;
		} else {
			final ArcObject newArc = new ArcObject(
					this, name, null, null,
					source.getCenter(), source.getRadius()
			);
			t.getCircleTemplate().setup(newArc);
			return newArc;
		}
	}
}
