/*
 * Static helpers for HTML strings and Swing text views. The string checks (markup detection,
 * whole-document match, tag stripping, body and paragraph extraction) use regex or indexOf and
 * never parse. applyAttributes and colorize parse the text into a MathMLDocument, restyle it and
 * serialize it back. findSpanViews walks a pane's view tree to collect formula and
 * object-reference views. Name resolvers and object formatters are stored on a JEditorPane as a
 * property of its current Document and on any other JComponent as a client property, so a setter
 * and its getter must be called on the same kind of target.
 */
package rus.sketchpad.view;

import app.editor.NameResolver;
import app.editor.ObjectFormatter;
import app.editor.TextFormatter;
import app.editor.TransformFormatter;
import app.editor.ValueFormatter;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;

import objectref.FormulaView;
import objectref.RefObjectView;

import rus.sketchpad.gui.mathml.editorkit.MathMLEditorKit;
import rus.sketchpad.gui.mathml.editorkit.MathMLDocument;

public final class HtmlUtils {

	/**
	 * Identity transform (null), anti-aliasing and fractional metrics on; every textBounds call
	 * shares it, so all measurements use the same settings.
	 */
	public  final static FontRenderContext fontRenderContext = new FontRenderContext(null, true, true);

	private				HtmlUtils()																		{ }

	  public static Rectangle2D	textBounds(String text, Font font)									{
		// TextLayout rejects an empty string with IllegalArgumentException, so callers must pass
		// at least one character; the bounds are relative to the baseline origin.
		return new TextLayout(text, font, fontRenderContext).getBounds();
	}

	/**
	 * Cheap pre-check: true when a '<' appears anywhere and a '>' appears after index 0, with no
	 * requirement on their order, so "a>b<" also passes.
	 */
	public static boolean		looksLikeMarkup(String s)											{
		return s.indexOf('<') >= 0 && s.indexOf('>') > 0;
	}

	/**
	 * A word character must follow '<', so only opening tags count; a string holding nothing but
	 * closing tags such as </b> does not match.
	 */
	private final static Pattern	tagPattern = Pattern.compile("<\\w+[^>]*>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

		  public static boolean containsTag(String s)												{
		// The regex runs only after the cheap check, so text without angle brackets never reaches
		// the matcher.
		if (!looksLikeMarkup(s)) {
			return false;
		}
		return tagPattern.matcher(s).find();
	}

	/**
	 * Whole-string match: an optional leading processing instruction such as <?xml ...?>, then
	 * <html>…</html> with only whitespace around it; an <html> tag carrying attributes does not
	 * match.
	 */
	private final static Pattern htmlDocPattern = Pattern.compile("^\\s*(?:<\\?.+\\?>)?\\s*<html>.*</html>\\s*$", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

	  public static boolean isHtmlDocument(String s)												{
		return htmlDocPattern.matcher(s).matches();
	}

	private final static Pattern htmlHeadPattern = Pattern.compile("^\\s*<html>\\s*<head>.*</head>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

	static boolean		hasHtmlHead(String s)															{
		return styleHeadPattern.matcher(s).find();
	}

	private final static Pattern bodyPattern = Pattern.compile("<body[^>]*>.*</body>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

	private final static Pattern styleHeadPattern = Pattern.compile("^\\s*<html>\\s*<head>.*<style[^>]*>.*</style>.*</head>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

	/**
	 * Matches one italic letter followed by a subscript, e.g. <i>x</i><sub>12</sub> gives groups x
	 * and 12; the digit group may be empty.
	 */
	public final static Pattern italicSubPattern = Pattern.compile("^<i>(\\p{IsL})</i><sub>(\\d*)</sub>$");
	public final static Pattern italicPattern = Pattern.compile("^<i>(\\p{IsL})</i>$");
	/**
	 * A letter followed by at least one digit, e.g. x12 gives groups x and 12.
	 */
	public final static Pattern letterDigitPattern = Pattern.compile("^(\\p{IsL})(\\d+)$");

	/**
	 * Shared instance returned by getObjectFormatter when neither the document nor the component
	 * carries a formatter.
	 */
	public final static ObjectFormatter defaultFormatter = new TextFormatter();

	public final static ObjectFormatter plainFormatter = new TransformFormatter();

	public final static ObjectFormatter mathFormatter = new ValueFormatter();

		  public static String wrapAsHtml(String text)												{
		// A complete document passes through untouched; a bare fragment such as a<b>b</b> becomes
		// <html><body>a<b>b</b></body></html>.
		if (isHtmlDocument(text)) {
			return text;
		}
		if (!hasHtmlHead(text)) {
			return "<html><body>" + text + "</body></html>";
		}
		return "<html>" + text + "</html>";
	}

	public static String applyAttributes(String text, AttributeSet attrs)							{
		try {
			MathMLEditorKit		formatter = new MathMLEditorKit();
			MathMLDocument
				doc = (MathMLDocument)formatter.createDefaultDocument();
			doc.putProperty("USE_ADVANCED_SERIALIZING", Boolean.TRUE);
			formatter.read(new StringReader(text), doc, 0);
			// Attributes are applied only past the head element, or from offset 1 when there is
			// none, so the head's content is not restyled; the final false merges attrs into the
			// existing character attributes instead of replacing them.
			int	tagEndOffset = findHeadEndOffset(doc);
			int	deltaLength = doc.getLength() - tagEndOffset;
			doc.setCharacterAttributes(tagEndOffset, deltaLength, attrs, false);
			StringWriter	wr = new StringWriter();
			formatter.write(wr, doc, 0, deltaLength);
			return wr.toString();
		} catch (Exception ex) {
			return text;
		}
	}

	@SuppressWarnings("unchecked")
	public static Collection	findSpanViews(JEditorPane	pane)										{
		// collectViewTree gathers the views in a HashSet, so each view appears once and the order
		// of the result is unspecified.
		Collection<View>	views = collectViews(pane);
		List<View>
				result = new ArrayList<View>(views.size());
		for (View v : views) {
			if (v instanceof FormulaView || v instanceof RefObjectView) {
				result.add(v);
			}
		}
		return result;
	}

	private static Collection	collectViews(JEditorPane	pane) {
		// Starts from the root view of the pane's UI, so the search covers the pane's whole view
		// hierarchy.
		return collectViewTree(pane.getUI().getRootView(pane));
	}

	@SuppressWarnings("unchecked")
	private static Collection	collectViewTree(View	v)												{
		// Depth-first recursion: each level builds its own set and merges its children's sets, so
		// stack depth grows with the nesting of views.
		Set<View>	set = new HashSet<View>();
		set.add(v);
		int		childCount = v.getViewCount();
		for (int i = 0; i < childCount; i++) {
			set.addAll(collectViewTree(v.getView(i)));
		}
		return set;
	}

	/**
	 * Editor panes are redirected to their document, so a resolver set on a pane is no longer seen
	 * through it after setDocument installs another document.
	 */
	public static NameResolver	getNamesResolver(JComponent	d)									{
		if (d instanceof JEditorPane) {
			return getNamesResolver((JEditorPane)d);
		}
		// Yields null when nothing was stored; a value of another type under this key causes a
		// ClassCastException.
		return (NameResolver)d.getClientProperty("NAMES_RESOLVER");
	}

	public static NameResolver	getNamesResolver(JEditorPane	pane)								{
		return getNamesResolver(pane.getDocument());
	}

	public static NameResolver	getNamesResolver(Document	d)										{
		 return (NameResolver)d.getProperty("NAMES_RESOLVER");
	}

	/**
	 * Follows the same dispatch as the getter, so a value set through a JComponent is found again
	 * through that component.
	 */
	public static void			setNamesResolver(JComponent d, NameResolver nr)						{
		if (d instanceof JEditorPane) {
			setNamesResolver((JEditorPane)d, nr);
		} else {
			d.putClientProperty("NAMES_RESOLVER", nr);
		}
	}

	public static void			setNamesResolver(JEditorPane pane, NameResolver nr)					{
		setNamesResolver(pane.getDocument(), nr);
	}

	public static void			setNamesResolver(Document	d, NameResolver nr)						{
		d.putProperty("NAMES_RESOLVER", nr);
	}

	  public static String		stripTags(String text)												{
		// Removes opening and closing tags, then collapses whitespace runs to one space and trims:
		// "<b>a</b>\n  b" becomes "a b". Entities such as &amp; are left as they are.
		String tagfreeNoSpaces = text.replaceAll("<\\/?\\w+[^>]*>", "");
		return tagfreeNoSpaces.replaceAll("\\s+", " ").trim();
	}

	// Спускается по вложенным видам с единственным содержательным потомком.
	public static View			findContentView(View	v)												{
		// A view with two children whose first child has zero preferred span on both axes descends
		// into the second child, and a view with exactly one child descends into it; any other
		// shape stops the loop, and a childless view is returned as it is.
		while (true) {
			if (v.getViewCount() == 2 &&
					v.getView(0).getPreferredSpan(0) == 0f &&
					v.getView(0).getPreferredSpan(1) == 0f) {
				v = v.getView(1);
			} else if (v.getViewCount() == 1) {
				v = v.getView(0);
			} else {
				break;
			}
		}
		return v;
	}

	public static String		getBody(String html)												{
		// The lowercase copy is searched so that <BODY> is found too; only a bare <body> tag
		// without attributes matches, and the offsets are then used on the original string.
		String	lower = html.toLowerCase();
		int
			start = lower.indexOf("<body>"),
			end = lower.indexOf("</body>");
		if (start >= 0 && end >= 0) {
			String	body = html.substring(start + "<body>".length(), end).trim();
			// пустой абзац - пустой текст
			Matcher	paragraphMatcher = paragraphPattern.matcher(body);
			// A body made of one paragraph with only whitespace inside, such as <p> </p>, yields
			// an empty string.
			return paragraphMatcher.matches() && paragraphMatcher.group(2).trim().length() == 0 ? "" : body;
		}
		// Without both body tags the input is returned whole.
		return html;
	}

	// Смещение конца элемента head, либо 1, если его нет.
	private static int			findHeadEndOffset(Document	doc) {
		Element				el = doc.getRootElements()[0];
		// Only direct children of the first root element are checked, so a head nested deeper is
		// not found.
		for (int i = 0; i < el.getElementCount(); i++) {
			Element	current = el.getElement(i);
			if ("head".equalsIgnoreCase(current.getName())) {
				return current.getEndOffset();
			}
		}
		return 1;
	}

	public static String		colorize(String html, Color c)										{
		// Wraps the colour as a foreground attribute and leaves the parsing to applyAttributes,
		// which returns the input unchanged if that fails.
		SimpleAttributeSet		sas = new SimpleAttributeSet();
		StyleConstants.setForeground(sas, c);
		return applyAttributes(html, sas);
	}

	/**
	 * The greedy (.*) with DOTALL reaches the last </p>, so "<p>a</p><p>b</p>" matches with inner
	 * text "a</p><p>b".
	 */
	private final static Pattern	paragraphPattern = Pattern.compile("^\\s*<p([^>]*)>(.*)</p>\\s*$", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
	/**
	 * Finds any p start or end tag inside the captured text; a hit means several paragraphs were
	 * matched together.
	 */
	private final static Pattern	paragraphBodyPattern = Pattern.compile("</?p[^>]*>", Pattern.CASE_INSENSITIVE|Pattern.DOTALL);

	public static String	unwrapParagraph(String html) {
		Matcher	paragraphMatcher = paragraphPattern.matcher(html);
		if (paragraphMatcher.matches()) {
			String	paragraphAttributes = paragraphMatcher.group(1).trim();
			String	paragraphText = paragraphMatcher.group(2);
			// Unwraps only when no further paragraph tag is inside, so the two-paragraph case is
			// returned unchanged.
			if (!paragraphBodyPattern.matcher(paragraphText).find()) {
				if (paragraphAttributes.length() == 0) {
					return paragraphText;
				} else {
					// Paragraph attributes move onto a font tag: <p color="red">x</p> becomes
					// <font color="red">x</font>.
					return String.format("<font %1$s>%2$s</font>", paragraphAttributes, paragraphText);
				}
			}
		}
		return html;
	}

	public	static String	wrapWithStyle(String style, String body)								{
		// A complete document keeps its own head; otherwise the style text is inserted into a new
		// head without any escaping.
		if (isHtmlDocument(body)) {
			return body;
		}
		return String.format("<html><head><style>%1$s</style></head><body>%2$s</body></html>", style, body);
	}

	public static ObjectFormatter	getObjectFormatter(JComponent	d)								{
		// Same dispatch as the resolver methods, except that defaultFormatter is returned in place
		// of null when nothing was stored.
		if (d instanceof JEditorPane) {
			return getObjectFormatter(((JEditorPane)d).getDocument());
		}
		Object	formatter = d.getClientProperty("OBJECT_FORMATTER");
		if (formatter != null) {
			return (ObjectFormatter)formatter;
		}
		return defaultFormatter;
	}

	public static ObjectFormatter	getObjectFormatter(Document	d)									{
		Object	formatter = d.getProperty("OBJECT_FORMATTER");
		if (formatter != null) {
			return (ObjectFormatter)formatter;
		}
		return defaultFormatter;
	}

	public static void			setObjectFormatter(Document	d, ObjectFormatter of)					{
		d.putProperty("OBJECT_FORMATTER", of);
	}

	public static void			setObjectFormatter(JComponent d, ObjectFormatter of)				{
		if (d instanceof JEditorPane) {
			setObjectFormatter(((JEditorPane)d).getDocument(), of);
		} else {
			d.putClientProperty("OBJECT_FORMATTER", of);
		}
	}

}
