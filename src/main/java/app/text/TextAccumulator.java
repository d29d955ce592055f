package app.text;

class TextAccumulator {
	// The first chunk is kept as a string; subsequent chunks go in the array.
	private String firstChunk; // could be an empty string
	
	private char[] array = new char[4096];

	private int usedLength = 0;

	/**
	 * Appends another chunk of text.
	 */
	void append(char[] chunk, int offset, int count) {
		if (firstChunk == null) {
			// The first chunk is copied into its own string, so the caller may reuse its buffer,
			// and a single-chunk result needs no array.
			firstChunk = new String(chunk, offset, count);
		} else {
			ensureCapacity(usedLength + count);
			System.arraycopy(chunk, offset, array, usedLength, count);
			usedLength += count;
		}
	}

	void clear() {
		usedLength = 0;
		firstChunk = null;
	}

	@Override
	public String toString() {
		if (firstChunk == null) {
			return "";
		}
		String string = "";

		// With only one chunk appended, the stored string is returned without copying.
		if (usedLength == 0) {
			string = firstChunk;
		} else {
			string = new StringBuffer(firstChunk.length() + usedLength).append(
					firstChunk).append(array, 0, usedLength).toString();
		}
		return string;
	}

	/**
	 * Grows the array so that its capacity is at least the given minimum
	 * capacity (number of elements).
	 */
	private void ensureCapacity(int minCapacity) {
		int oldCapacity = array.length;

		if (minCapacity > oldCapacity) {

			char oldArray[] = array;
			int newCapacity = oldCapacity;
			while (minCapacity > newCapacity) {
				// Each step adds half the starting capacity and does not compound. For example,
				// from 4096 needing 7000 it grows 4096 → 6144 → 8192.
				newCapacity += (oldCapacity / 2);
			}
			array = new char[newCapacity];
			System.arraycopy(oldArray, 0, array, 0, usedLength);
		} else
			return;
	}
}
