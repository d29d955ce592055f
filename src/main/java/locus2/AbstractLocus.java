/*
 * Holds the sampling settings that locus glues share: model resolution, the screen resolution it
 * can be derived from, smoothness, start points and the autotune flag. Each setter stores its
 * value and calls invalidateControlled, and save writes the same keys the reader constructor
 * reads. While attached to a LocusObject whose owner has a Space, a LocusViewListener stays
 * registered on that space, and validate can recompute the resolution from it before subclasses
 * resample.
 */
package locus2;

import rus.sketchpad.gui.Named;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelPoint;
import rus.sketchpad.view.Space;
import app.settings.NodeReader;
import app.settings.NodeWriter;
import app.settings.StorageException;
import sheet.ParentGlue;

@Named(name = "/rus/sketchpad/model/impl/geom/locus/AbstractLocusGlue.xml")
public abstract class AbstractLocus extends ParentGlue<ICanvasObject> {

	private double smoothness = 0.1;
	private int startPoints = 31;

	protected boolean autotune = true;

	private double resolution = 0.05;
	private transient double screenResolution = 0.5;
	
	protected transient Space frameSpace;
	
	
	/**
	 * One instance per glue, so detach removes exactly the listener that attach added.
	 */
	private final LocusViewListener listener = new LocusViewListener(this);
	
	
	/**
	 * Starts true so that the first validate of a subclass that checks it builds a curve.
	 */
	protected transient boolean dirty = true;


	protected AbstractLocus(String glueName) {
		super(glueName);
		
		// Glues made in code start from these values, while the reader constructor passes the
		// field initializer values as its defaults.
		resolution = 0.2;
		smoothness = 0.1;
		startPoints = 20;
	}
	
	protected AbstractLocus(NodeReader reader, String string) throws StorageException {
		super(reader, string);
		
		autotune = reader.getChild("autotune").getBooleanOr(autotune);

		resolution = reader.getChild("resolution").getDoubleOr(resolution);
		screenResolution = reader.getChild("screen-resolution").getDoubleOr(screenResolution);
		smoothness = reader.getChild("smoothness").getDouble();
		startPoints = reader.getChild("start-points").getInt(startPoints);
	}

	
	public double getResolution() {
		return resolution;
	}

	public void setResolution(double resolution) {
		this.resolution = resolution;
		
		invalidateControlled();
	}

	
	public double getScreenResolution() {
		return screenResolution;
	}

	public void setScreenResolution(double screenResolution) {
		this.screenResolution = screenResolution;
		
		invalidateControlled();
	}

	

	public double getSmoothness() {
		return smoothness;
	}

	public void setSmoothness(double smoothness) {
		this.smoothness = smoothness;
		
		invalidateControlled();
	}
	
	public int getStartPoints() {
		return startPoints;
	}
	
	public void setStartPoints(int startPoints) {
		this.startPoints = startPoints;
		
		invalidateControlled();
	}
	


	public boolean isAutotune() {
		return autotune;
	}

	public void setAutotune(boolean autotune) {
		this.autotune = autotune;
		
		invalidateControlled();
	}


	public void attach(LocusObject owner) {
		super.attach(owner);
		
		// The owner's owner must be an IFrameObject or the cast throws, and a null one leaves
		// frameSpace null, which turns off autotuning and frame clipping.
		IFrameObject fs = (IFrameObject) owner.getOwner();
		if (fs != null) {
			frameSpace = fs.getSpace();
			frameSpace.addListener(listener);
		}
	}
	
	
	@Override
	public void detach() {
		super.detach();
		
		if (frameSpace != null) {
			frameSpace.removeListener(listener);
			frameSpace = null;
		}
	}
	

	// derives the model resolution from the screen resolution of the attached space
	protected void autotuneResolution() {
		if (frameSpace != null && autotune) {
			// Converts a square of screenResolution per side into local units and keeps the
			// smaller side, so a local size of 0.02 by 0.05 gives a resolution of 0.02.
			final ModelPoint model = frameSpace.sizeToLocal(screenResolution, screenResolution);
			final double r = Math.min(model.width, model.height);
			
			setResolution(r);
		}
	}
	
	public void validate() {
		autotuneResolution();
	}
	

	@Override
	public void save(NodeWriter writer) throws StorageException {
		super.save(writer);
		
		writer.openChild("resolution").putDouble(resolution);
		writer.openChild("screen-resolution").putDouble(screenResolution);
		writer.openChild("autotune").putBoolean(autotune);
		
		writer.openChild("smoothness").putDouble(smoothness);
		writer.openChild("start-points").putInt(startPoints);
	}
	
	
	protected void markDirty() {
		dirty = true;
	}
	
	/**
	 * An owner that is not a LocusObject makes this cast throw ClassCastException.
	 */
	@Override
	public void attach(ICanvasObject owner) {
		attach((LocusObject) owner);
	}
	
}
