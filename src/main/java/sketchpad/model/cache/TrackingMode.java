/*
 * Tracking modes used as part of cache keys; find compares them by identity.
 */
package sketchpad.model.cache;

public enum TrackingMode {
	LOCAL,
	GLOBAL,
	NONE,
	T0,
	T1,
	T2
}
