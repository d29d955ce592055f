/*
 * A named content location that gives input and output as byte and character streams, plus a URL
 * form.
 */
package rus.sketchpad.helpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

public interface ContentSource {

    String getName();

    InputStream getInputStream();

    OutputStream getOutputStream();

    Reader getReader();

    Writer getWriter();

    /**
     * MathMLDocument.getBase uses this as the fallback base URL.
     */
    URL toURL();

}
