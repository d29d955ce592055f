package rus.sketchpad.gui.components.editors.richeditor;

import java.io.IOException;
import java.io.Writer;

/**
 * Special writer class that decodes html numeric character references. Used to
 * prohibit HTMLWriter of replacing numeric references with names
 * 
 */
public class CharRefDecodingWriter extends Writer {
	/**
	 * True between a "&#" chunk and the next ";" chunk. Chunks written in between are decimal code
	 * points.
	 */
	private boolean writingEscapedChar = false;

	private StringBuffer result = new StringBuffer();

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		String s = new String(cbuf, off, len);
		// Expects "&#", the digits and ";" as separate writes. A chunk that mixes them is appended
		// unchanged.
		if ("&#".equals(s) && !writingEscapedChar)
			writingEscapedChar = true;
		else if (";".equals(s) && writingEscapedChar)
			writingEscapedChar = false;
		else {
			if (writingEscapedChar) {
				// Example: the writes "&#", "233", ";" append the single char 'é'.
				int num = Integer.parseInt(s);
				char c = (char) num;
				result.append(c);
			} else
				result.append(s);
		}
	}

	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() throws IOException {

	}

	@Override
	public String toString() {
		return result.toString();
	}
}
