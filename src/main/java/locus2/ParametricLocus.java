/*
 * Plots a parametric curve from two FunctionObject parents, with x at parent index 0 and y at
 * index 1, plus a t range and an x/y clipping box. Range setters only store their value and
 * invalidate. Validate autotunes the resolution, clips the box to the attached frame and passes a
 * ParametricEvaluator to SampledLocus.create, then installs the result as the owner's curve.
 * Substitution and setParent re-read both function fields from the parent list and notify the
 * owner.
 */
package locus2;

import java.awt.geom.Rectangle2D;

import app.functions.FunctionObject;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import locus.SampledLocus;
import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ObjectSubstitutionException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.Dialogs;

@Named(name = "/rus/sketchpad/model/impl/geom/locus/ParametricLocusGlue.xml")
public class ParametricLocus extends AbstractLocus {

	FunctionObject xFunction;
	FunctionObject yFunction;
	
	private double minX = 0d;
	private double maxX = 1d;
	private double minY = 0d;
	private double maxY = 1d;
	private double minT = 0d;
	private double maxT = 1d;


	
	public ParametricLocus(FunctionObject xFunction, FunctionObject yFunction) {
		super("locus-glue:plot-parametric");

		this.xFunction = xFunction;
		this.yFunction = yFunction;
		addParent(xFunction);
		addParent(yFunction);
		
		// New glues get -10..10 for every range, while loaded ones fall back to the 0..1
		// initializers when a key is absent.
		minX = -10d;
		maxX = 10d;
		minY = -10d;
		maxY = 10d;
		minT = -10d;
		maxT = 10d;
	}
	
	
	public ParametricLocus(NodeReader reader) throws StorageException {
		super(reader, "locus-glue:plot-parametric");
		
		// The casts throw if the stored objects are not FunctionObjects, and the x, y order of
		// adding makes the parent indices match getParentType.
		xFunction = (FunctionObject) reader.getChild("function-x").getObject();
		yFunction = (FunctionObject) reader.getChild("function-y").getObject();
		addParent(xFunction);
		addParent(yFunction);
		
		
		minX = reader.getChild("min-x").getDoubleOr(minX);
		maxX = reader.getChild("max-x").getDoubleOr(maxX);
		minY = reader.getChild("min-y").getDoubleOr(minY);
		maxY = reader.getChild("max-y").getDoubleOr(maxY);
		minT = reader.getChild("min-t").getDoubleOr(minT);
		maxT = reader.getChild("max-t").getDoubleOr(maxT);
	}
	
	

	
	public double getMinX() {
		return minX;
	}

	public void setMinX(double minX) {
		this.minX = minX;
		
		invalidateControlled();
	}
	
	public double getMinY() {
		return minY;
	}

	public void setMinY(double minY) {
		this.minY = minY;
		
		invalidateControlled();
	}

	public double getMaxX() {
		return maxX;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;

		invalidateControlled();
	}
	
	public double getMaxY() {
		return maxY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;

		invalidateControlled();
	}
	
	
	public double getMinT() {
		return minT;
	}

	public void setMinT(double minT) {
		this.minT = minT;
		
		invalidateControlled();
	}

	public double getMaxT() {
		return maxT;
	}

	public void setMaxT(double maxT) {
		this.maxT = maxT;

		invalidateControlled();
	}

	
	public Class getParentType(int index) {
		if (index == 0 || index == 1) {
			return FunctionObject.class;
		} else {
			throw new IllegalArgumentException("Index can be 0,1 (FunctionObject) but got " + index);
		}
	}



	@Override
	public void validate() {
		super.validate();
		
		
		Rectangle2D rect = new Rectangle2D.Double();
		// setFrameFromDiagonal orders the corners, so a box whose min exceeds its max still gives
		// a rectangle with non-negative size.
		rect.setFrameFromDiagonal(minX, minY, maxX, maxY);
		if (frameSpace != null) {
			// Writes the intersection back into rect, so sampling is limited to the part of the
			// box inside the space's frame.
			Rectangle2D.intersect(rect, frameSpace.getFrame(), rect);
		}
		
		LocusObject owner = (LocusObject) getControlledObject();
		
		try {
			// There is no dirty check, so every validate resamples; the arguments are the t range,
			// then the clipped y bounds, then the clipped x bounds, then the sampling settings.
			owner.setCurve(SampledLocus.create(new ParametricEvaluator(this), minT, maxT, rect.getMinY(), rect.getMaxY(),
					
					rect.getMinX(), rect.getMaxX(),
					getResolution(),
					getSmoothness(), 
					getStartPoints(), 
					1e-5, 
					1000,
					true));
		} catch (Throwable e) {
			// Any Throwable from sampling leaves the owner with no curve, marks it invalid and
			// shows the error.
			owner.setCurve(null);
			owner.markInvalid();
			Dialogs.showScriptException(e);
		}
		
	}
	
	public boolean isParentsValid() {
		return xFunction.isValid() && yFunction.isValid();
	}
	
	
	public boolean isDepends(ICanvasObject object) {
		return this.xFunction == object || this.yFunction == object || this.xFunction.doesDependOn(object) || this.yFunction.doesDependOn(object);
	}
	
	public Vector2D transferMovement(ICanvasObject parent, Vector2D translation) {
		return Vector2D.ZERO;
	};


	public boolean substitute(ICanvasObject target, ICanvasObject replacement) throws ObjectSubstitutionException {
		if (substituteParent(target, replacement)) {
			// Re-reads both fields from the parent list so they follow whichever slot
			// substituteParent replaced.
			xFunction = (FunctionObject) getParentList().get(0);
			yFunction = (FunctionObject) getParentList().get(1);
			
			final LocusObject owner = (LocusObject) getControlledObject();
			owner.parentReplaced(target, replacement);
			return true;
		} else {
			return false;
		}	
	}


	@Override
	public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Fetched before the replacement, because afterwards this slot holds newParent and the
		// owner must still be told the old one.
		ICanvasObject oldParent = getParentList().get(parentIndex);
		
		super.replaceParentAt(parentIndex, newParent);
		
		xFunction = (FunctionObject) getParentList().get(0);
		yFunction = (FunctionObject) getParentList().get(1);
		
		
		final LocusObject owner = (LocusObject) getControlledObject();
		owner.parentReplaced(oldParent, newParent);
	}
	
	
	@Override
	public void save(NodeWriter writer) throws StorageException {
		super.save(writer);
		writer.openChild("function-x").put(xFunction);
		writer.openChild("function-y").put(yFunction);
		
		writer.openChild("min-x").putDouble(minX);
		writer.openChild("max-x").putDouble(maxX);
		writer.openChild("min-y").putDouble(minY);
		writer.openChild("max-y").putDouble(maxY);
		writer.openChild("min-t").putDouble(minT);
		writer.openChild("max-t").putDouble(maxT);
	}
	
}
