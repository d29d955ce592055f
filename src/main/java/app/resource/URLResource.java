/*
 * Read-only ContentSource over a URL. Each getInputStream call opens a new stream, the reader
 * decodes it as UTF-8, and output goes to the DISCARD instances. IO failures become
 * RuntimeExceptions that name the URL.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.ContentSource;

public class URLResource implements ContentSource {

    private static final Log log = LogFactory.getLog(URLResource.class);

    private final URL url;

    public URLResource(URL url) {this.url = url;}

    public String getName() {
        // The full URL text serves as the name in error messages and in toString.
        return url.toExternalForm();
    }

    public InputStream getInputStream() {
        try {
            return url.openStream();
        } catch (IOException e) {
            throw new RuntimeException("Error reading data from " + getName(), e);
        }
    }

    public OutputStream getOutputStream() { return NullOutputStream.DISCARD;}


    public Reader getReader() {
        try {
            // Unlike in AbstractResource subclasses, the encoding here can't be chosen.
            return new InputStreamReader(getInputStream(), "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("Error reading data from " + getName(), e);
        }
    }

    public Writer getWriter() {
        return NullWriter.DISCARD;
    }

    public URL toURL() {
        return url;
    }

    public String toString() {
        return "URLResource:" + getName();
    }

}
