/*
 * Checks HtmlUtils text conversions. wrapAsHtml puts a fragment inside html and body tags and
 * leaves a full document unchanged. getBody takes the body content from an editor document,
 * matching an uppercase BODY tag and trimming surrounding whitespace, and returns input without a
 * body whole. unwrapParagraph removes a single paragraph and turns its attributes into a font
 * element, but leaves two paragraphs as they are.
 */
package rus.sketchpad.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilsTest {

    @Test
    public void storedTextIsTheBodyOfTheEditorsDocumentAndIsWrappedBackForShowing() {
        String fragment = "<p>Hello <b>world</b></p>";
        assertEquals("<html><body>" + fragment + "</body></html>", HtmlUtils.wrapAsHtml(fragment));
        assertEquals(fragment, HtmlUtils.getBody("<html>\n  <head>\n  </head>\n  <BODY>\n    " + fragment + "\n  </BODY>\n</html>\n"));
        String document = "<html><body>x</body></html>";
        assertEquals(document, HtmlUtils.wrapAsHtml(document));
        assertEquals("no body: kept whole", fragment, HtmlUtils.getBody(fragment));
    }

    @Test
    public void singleParagraphIsUnwrappedKeepingItsAttributes() {
        assertEquals("<i>A</i>", HtmlUtils.unwrapParagraph("<p><i>A</i></p>"));
        assertEquals("<font style=\"color: red\">A</font>", HtmlUtils.unwrapParagraph("<p style=\"color: red\">A</p>"));
        String two = "<p>A</p><p>B</p>";
        assertEquals(two, HtmlUtils.unwrapParagraph(two));
    }
}
