package sketchpad.model.cache;

public enum TrackingMode {
	LOCAL,
	GLOBAL,
	NONE
}
