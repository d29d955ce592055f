/*
 * Maps keys of object, context and mode to CacheEntry values. getOrCreate returns the single entry
 * for each distinct key, creating it on first request. find scans linearly for an entry matching
 * the object and mode, whatever its context.
 */
package sketchpad.model.cache;

import app.glue.TransformableObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rus.sketchpad.model.ICanvasObject;

public class DependencyCache {
	private final Map entries = new HashMap();

	public CacheEntry find(ICanvasObject canvasObject, TrackingMode mode) {
		for (Iterator it = entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry entryFindEntry = (Map.Entry) it.next();
			CacheKey cacheKeyKey = (CacheKey) entryFindEntry.getKey();
			// When several contexts exist for the same object and mode, which entry is returned
			// depends on HashMap iteration order.
			if (cacheKeyKey.canvasObject.equals(canvasObject)
					&& cacheKeyKey.mode == mode) {
				return (CacheEntry) entryFindEntry.getValue();
			}
		}
		return null;
	}

	public CacheEntry getOrCreate(ICanvasObject canvasObject,
			TransformableObject context, TrackingMode mode) {
		CacheKey keyGetOrCreate = new CacheKey(canvasObject, context, mode);
		if (!entries.containsKey(keyGetOrCreate)) {
			CacheEntry entryCreate = new CacheEntry(canvasObject, context, mode);
			entries.put(keyGetOrCreate, entryCreate);
		}
		return (CacheEntry) entries.get(keyGetOrCreate);
	}

	public void clear() {
		entries.clear();
	}

}
