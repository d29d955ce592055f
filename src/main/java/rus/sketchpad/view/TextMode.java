/*
 * Defines the three text modes as EnumType constants, each paired with a MIME content type. BASIC
 * and SIMPLE both report "text/plain" and differ only in their names, while HTML reports
 * "text/html".
 */
package rus.sketchpad.view;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.EnumType;

public class TextMode extends EnumType {
    private static final Log log = LogFactory.getLog(TextMode.class);
    public static final TextMode BASIC = new TextMode("textmode.basic", "text/plain");
    public static final TextMode SIMPLE = new TextMode("textmode.simple", "text/plain");
    public static final TextMode HTML = new TextMode("textmode.html", "text/html");

    private final String contentType;

    private TextMode(String name, String contentType) {
        super(name);
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
