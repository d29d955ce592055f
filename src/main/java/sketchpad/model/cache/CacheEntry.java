/*
 * Holds one cached object together with the context and tracking mode it was created for. It owns
 * a ViewDependencyTracker whose listener is the entry itself. The entry's hierarchyInvalidated
 * callback has an empty body, and toString prints the three values in parentheses.
 */
package sketchpad.model.cache;

import app.glue.TransformableObject;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.dependencies.DependencyListener;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.ViewDependencyTracker;

public final class CacheEntry implements DependencyListener {
	private final ICanvasObject object;
	private final TransformableObject context;
	private final TrackingMode mode;

	private final ViewDependencyTracker tracker;

	private transient boolean valid = true;

	/**
	 * The constructor is package-private, so entries come from classes in this package such as
	 * DependencyCache.
	 */
	CacheEntry(ICanvasObject object, TransformableObject context,
			TrackingMode mode) {
		this.object = object;
		this.context = context;
		this.mode = mode;
		this.tracker = new ViewDependencyTracker(this);
	}

	public void hierarchyInvalidated(DependencyType type,
			DependencyTracker dependencyTracker) {
	}

	public DependencyTracker getDependencyTracker() {
		return tracker;
	}

	public ICanvasObject getObject() {
		return object;
	}
	
	public String toString() {
		return "(" + object +", " + context + ", " +  mode +")";
	}
}
