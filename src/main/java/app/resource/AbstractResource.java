/*
 * Base ContentSource that builds character readers and writers over the byte streams a subclass
 * supplies. The encoding is fixed at construction and is UTF-8 by default.
 */
package app.resource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import rus.sketchpad.helpers.ContentSource;

abstract class AbstractResource implements ContentSource {

    private final String encoding;

    protected AbstractResource(String encoding) {
        this.encoding = encoding;
    }

    protected AbstractResource() {
        this("UTF-8");
    }

    public Reader getReader() {
        try {
            return new InputStreamReader(getInputStream(), encoding);
        } catch (IOException e) {
            // An unsupported encoding is an IOException too, so it also ends up as this
            // RuntimeException naming the resource.
            throw new RuntimeException("Can't read from " + getName(), e);
        }
    }

    public Writer getWriter() {
        try {
            return new OutputStreamWriter(getOutputStream(), encoding);
        } catch (IOException e) {
            throw new RuntimeException("Can't write to " + getName(), e);
        }
    }

}
