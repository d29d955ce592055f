/*
 * Samples the curve of a single FunctionObject parent, using the clipped x range both as the
 * parameter range and as the x bounds. Unlike the parametric glue it caches: range setters and a
 * "function" change notification set dirty, and validate rebuilds through a LocusPlotEvaluator
 * only while dirty is set. A successful build clears the flag. Parent substitution keeps the
 * function field equal to parent index 0 and notifies the owner.
 */
package locus2;

import java.awt.geom.Rectangle2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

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

@Named(name = "/rus/sketchpad/model/impl/geom/locus/PlotLocusGlue.xml")
public class PlotLocus extends AbstractLocus {
	private static final Log log = LogFactory.getLog(PlotLocus.class);
	

	FunctionObject function;
	
	double minX = 0d;
	double maxX = 1d;

	private double minY = 0d;

	private double maxY = 1d;


	public PlotLocus(FunctionObject function) {
		super("locus-glue:plot");
		addParent(function);
		this.function = function; 
		
		// New plots start at -1000..1000 on both axes, while loaded ones fall back to the 0..1
		// initializers.
		minX = -1000;
		minY = -1000;
		maxX = 1000;
		maxY = 1000;
	}
	
	
	public PlotLocus(NodeReader reader) throws StorageException {
		super(reader, "locus-glue:plot");
		
		function = (FunctionObject) reader.getChild("function").getObject();
		addParent(function);
		
		minX = reader.getChild("minX").getDoubleOr(minX);
		maxX = reader.getChild("maxX").getDoubleOr(maxX);
		minY = reader.getChild("minY").getDoubleOr(minY);
		maxY = reader.getChild("maxY").getDoubleOr(maxY);
	}
	
	

	public double getMinX() {
		return minX;
	}

	public void setMinX(double minX) {
		this.minX = minX;
		
		invalidateControlled();
		// Without markDirty the next validate would keep the cached curve and ignore the new
		// range.
		markDirty();
	}
	
	public double getMinY() {
		return minY;
	}

	public void setMinY(double minY) {
		this.minY = minY;
		
		invalidateControlled();
		markDirty();
	}

	public double getMaxX() {
		return maxX;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;

		invalidateControlled();
		markDirty();
	}
	
	public double getMaxY() {
		return maxY;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;

		invalidateControlled();
		markDirty();
	}

	
	public Class getParentType(int index) {
		if (index == 0) {
			return FunctionObject.class;
		} else {
			throw new IllegalArgumentException("Index can be 0 only (FunctionObject) but got " + index);
		}
	}


	@Override
	public void validate() {
		super.validate();
		
		Rectangle2D rect = new Rectangle2D.Double();
		rect.setFrameFromDiagonal(minX, minY, maxX, maxY);
		if (frameSpace != null) {
			Rectangle2D.intersect(rect, frameSpace.getFrame(), rect);
		}
		
		LocusObject owner = (LocusObject) getControlledObject();
		// the curve is only rebuilt after the function or the range changed
		if (dirty) {
			try {
				log.info("rasterize");
				// The clipped x range goes in twice, with the clipped y bounds between; for
				// example, a -1000..1000 box inside a frame spanning -5..5 samples x over -5..5
				// only.
				owner.setCurve(SampledLocus.create(new LocusPlotEvaluator(this), rect.getMinX(), rect.getMaxX(), rect.getMinY(), rect.getMaxY(),
						
						rect.getMinX(), rect.getMaxX(),
						getResolution(),
						getSmoothness(), 
						getStartPoints(), 
						1e-5, 
						1000,
						false));

				// Cleared only on success, so after a failure the next validate tries again.
				dirty = false;
			} catch (Throwable e) {
				// The plot then shows no curve rather than a stale one.
				owner.setCurve(null);
				owner.markInvalid();
				Dialogs.showScriptException(e);
			}
		}
	}
	
	public boolean isParentsValid() {
		return function.isValid();
	}
	
	
	public boolean isDepends(ICanvasObject object) {
		return this.function == object || this.function.doesDependOn(object);
	}
	
	public Vector2D transferMovement(ICanvasObject parent, Vector2D translation) {
		return Vector2D.ZERO;
	};


	public boolean substitute(ICanvasObject target, ICanvasObject replacement) throws ObjectSubstitutionException {
		if (substituteParent(target, replacement)) {
			// Keeps the field equal to parent 0 once substituteParent has replaced it.
			function = (FunctionObject) getParentList().get(0);
			
			final LocusObject owner = (LocusObject) getControlledObject();
			owner.parentReplaced(target, replacement);
			return true;
		} else {
			return false;
		}	
	}


	@Override
	public void setParent(int parentIndex, ICanvasObject newParent) throws ObjectSubstitutionException {
		// Read before the replacement so the owner learns which parent was removed.
		ICanvasObject oldParent = getParentList().get(parentIndex);
		
		super.replaceParentAt(parentIndex, newParent);
		
		function = (FunctionObject) getParentList().get(0);
		
		
		final LocusObject owner = (LocusObject) getControlledObject();
		owner.parentReplaced(oldParent, newParent);
	}
	
	
	@Override
	public void save(NodeWriter writer) throws StorageException {
		super.save(writer);
		writer.openChild("function").put(function);
		writer.openChild("minX").putDouble(minX);
		writer.openChild("maxX").putDouble(maxX);
		writer.openChild("minY").putDouble(minY);
		writer.openChild("maxY").putDouble(maxY);
	}
	

	/**
	 * Plain change notifications are ignored, and only the tagged variant below can trigger a
	 * rebuild.
	 */
	@Override
	public void objectChanged(ICanvasObject caller) {
		
	}
	
	@Override
	public void objectChanged(ICanvasObject caller, Object data) {
		// Only the "function" tag forces a resample and invalidates the owner with "curve"; any
		// other data is ignored.
		if ("function".equals(data)) {
			markDirty();
			invalidateControlledWith("curve");
		}
	}
}
