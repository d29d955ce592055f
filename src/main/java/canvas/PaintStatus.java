/*
 * Outcomes a paint-bounds computation can report: not determined, not painted, or painted with
 * known bounds.
 */
package canvas;

public enum PaintStatus {
	UNKNOWN,
	NOT_PAINTED,
	PAINTED
}
