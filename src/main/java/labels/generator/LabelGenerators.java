/*
 * Holds shared static label generators. Each one formats a letter and its subscript as italic HTML
 * with the number set as a subscript. Each keeps its own counter, so the point and label sequences
 * advance independently even though they use the same alphabet.
 */
package labels.generator;

public class LabelGenerators {
	public static final UidGenerator curveUid = new LetterSubscriptGenerator("abcdefghijkmnpqrstuvwxyz", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");
	public static final UidGenerator pointUid = new LetterSubscriptGenerator("ABCDEFGHKLMNPQRSTUVWXYZ", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");
	public static final UidGenerator labelUid = new LetterSubscriptGenerator("ABCDEFGHKLMNPQRSTUVWXYZ", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");
	/**
	 * With a one-letter alphabet this yields O, then O1, O2 and so on.
	 */
	public static final UidGenerator originUid = new LetterSubscriptGenerator("O", "<html><body><i>%1$s</i><sub>%2$s</sub></body></html>");

	/**
	 *@return UidGenerator which generates uid for curve labels
	 */
	public static UidGenerator getCurveUidGenerator() {
		return curveUid;
	}

	/**
	 *@return UidGenerator which generates uid for point labels
	 */
	public static UidGenerator getPointUidGenerator() {
		return pointUid;
	}
	
}
