package rus.sketchpad.model;

/**
 * A proximity distance increments simple distance by additional class of proximity.
 */
public final class ProximityDistance implements Comparable {
	private final double distance;
	private final int proximityClass;

	/**
	 * Construct new object with specified distance and proximity class.
	 * @param distance simple distance from point to match object
	 * @param proximityClass proximity class of the match
	 */
	public ProximityDistance(double distance, int proximityClass) {
		this.distance = distance;
		this.proximityClass = proximityClass;
	}

	public double getDistance() {
		return this.distance;
	}

	public int getProximityClass() {
		return this.proximityClass;
	}

	/**
	 * Orders by proximity class, higher class first, then by distance.
	 */
	public int compareTo(Object o) {
		if (o == this)
			return 0;
		ProximityDistance id = (ProximityDistance) o;
		// try classes
		if (this.proximityClass == id.proximityClass) {
			return Double.compare(this.distance, id.distance);
		} else {
			return id.proximityClass - this.proximityClass;
		}
	}

	/**
	 * Compares distance only, ignoring the proximity class.
	 */
	public int compareDistance(double dist) {
		return Double.compare(this.distance, dist);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ProximityDistance))
			return false;

		final ProximityDistance proximityDistance = (ProximityDistance) o;

		if (this.distance != proximityDistance.distance)
			return false;
		if (this.proximityClass != proximityDistance.proximityClass)
			return false;

		return true;
	}

	public String toString() {
		return "(" + distance + "," + proximityClass + ")";
	}

	public int hashCode() {
		long bits = Double.doubleToLongBits(distance);
		int result = (int) (bits ^ (bits >>> 32));
		return 29 * result + proximityClass;
	}

	public static ProximityDistance min(ProximityDistance a, ProximityDistance b) {
		// On a tie, a is returned.
		if (a.compareTo(b) <= 0) {
			return a;
		} else {
			return b;
		}
	}
}
