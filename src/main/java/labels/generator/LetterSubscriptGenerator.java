/*
 * Produces labels from an alphabet plus a numeric subscript, passed to a format string whose first
 * argument is the letter and whose second is the subscript. next walks the alphabet once with no
 * subscript, then repeats it with subscripts 1, 2 and so on, keeping its place in position and
 * index until reset. nextLabel instead parses an existing label, as HTML or as plain text, and
 * returns the same base with its subscript raised by one.
 */
package labels.generator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rus.sketchpad.view.HtmlUtils;

/**
 * Implementation of {@link UidGenerator} which based on sequence of letters and
 * formatted output
 */

public class LetterSubscriptGenerator  implements UidGenerator	{
	private final String letters;
	private final String format;
	
	
	/**
	 * A value of -1 means nothing has been issued yet; advance moves it to 0 on the first call
	 * without touching index.
	 */
	private int position = -1;	
	private int index = 0;
	/**
	 * For an HTML fragment holding an italic A with subscript 3, group 1 is A and group 2 is 3, so
	 * nextLabel formats A with subscript 4.
	 */
	private final Pattern labelPattern = Pattern.compile("(?:<i>)?(\\p{L}+)(?:</i>)?(?:<sub>)?(\\d*)(?:</sub>)?");
	/**
	 * Accepts letters or a three-to-four-digit numeric character reference as the base, followed
	 * by optional digits.
	 */
	private final Pattern fallbackPattern = Pattern.compile("((?:\\p{L}+)|(?:\\&\\#\\d{3,4}\\;))(\\d*)");

	
	/**
	 * Constructor
	 * @param letters source character sequence
	 * @param format output format taking the letter and the subscript
	 */
	public LetterSubscriptGenerator(String letters, String format) {
		this.letters = letters;
		this.format = format;
	}

	public String next() {
		advance();
		return currentLabel();
	}

	public String nextLabel(String prevLabel) {
		Matcher matcher;
		/* label is raw html */
		String htmlFragment = HtmlUtils.getBody(prevLabel);
		matcher = labelPattern.matcher(htmlFragment);
		if(matcher.matches()) {
			String base = matcher.group(1);
			String subscript = matcher.group(2);
			if(subscript.length() == 0) {
				return String.format(format, base, "1");
			} else {
				// A subscript too large for an int makes parseInt throw.
				int num = Integer.parseInt(subscript);
				return String.format(format, base, num + 1);
			}
		}
		/* if not match as html, try fallback */
		String rawLabel = HtmlUtils.stripTags(htmlFragment);	
		matcher = fallbackPattern.matcher(rawLabel);
		if(matcher.matches()) {
			String base = matcher.group(1);
			String subscript = matcher.group(2);
			if(subscript.length() == 0) {
				return String.format(format, base, "1");
			} else {
				int num = Integer.parseInt(subscript);
				return String.format(format, base, num + 1);
			}
		}
		// Returns null when neither pattern matches the whole text, for example letters after
		// digits as in A1B.
		return  null;
	}
	
	private void advance() {
		if(position >= 0) {
			// With alphabet AB the calls give A, B, then wrap to A1, B1, A2, and so on.
			if(++position >= letters.length()) {
				position = 0;
				++index;
			}
		} else {
			position = 0;
		}		
	}
	
	private String currentLabel() {
		String letter = letters.substring(position, position+1);
		if(index == 0) {
			// The first pass over the alphabet carries an empty subscript.
			return String.format(format, letter, ""); 
		} else {
			return String.format(format, letter, index);
		}
	}
	
	public void reset() {
		position = -1;
		index = 0;
	}
}
