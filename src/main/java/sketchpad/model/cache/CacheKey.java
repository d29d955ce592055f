/*
 * Composite map key made of a canvas object, a context and a mode.
 */
package sketchpad.model.cache;

import rus.sketchpad.helpers.Utils;

class CacheKey {
	final Object canvasObject;
	final Object context;
	final Object mode;

	CacheKey(Object canvasObject, Object context, Object mode) {
		this.canvasObject = canvasObject;
		this.context = context;
		this.mode = mode;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof CacheKey)) {
			return false;
		}
		CacheKey expressionCacheKey = (CacheKey) obj;
		// canvasObject must be non-null, while context and mode may be null. Hashing uses only the
		// canvas object, so keys that differ in context or mode share a bucket but stay unequal.
		return canvasObject.equals(expressionCacheKey.canvasObject)
				&& Utils.nullSafeEquals(context,
						expressionCacheKey.context ) &&
				Utils.nullSafeEquals(mode,	expressionCacheKey.mode);
	}

	public int hashCode() {
		return canvasObject.hashCode();
	}
}
